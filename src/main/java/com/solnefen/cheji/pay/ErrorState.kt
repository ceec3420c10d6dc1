/*
 * A StateActionEvent that carries an error message, which may be null.
 */
package com.solnefen.cheji.pay

class ErrorState(val message: String?) : StateActionEvent()
