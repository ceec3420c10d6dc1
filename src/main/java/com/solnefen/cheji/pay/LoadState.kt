/*
 * A single shared, fieldless StateActionEvent, so every reference is the same instance.
 */
package com.solnefen.cheji.pay

object LoadState : StateActionEvent()
