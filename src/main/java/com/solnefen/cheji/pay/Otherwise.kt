/*
 * Singleton BooleanExt whose type argument is Nothing, so it holds no value.
 */
package com.solnefen.cheji.pay

object Otherwise : BooleanExt<Nothing>()
