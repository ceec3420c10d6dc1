/*
 * A single shared StateActionEvent instance, so every use refers to the same object.
 */
package com.solnefen.cheji.pay

object SuccessState: StateActionEvent()
