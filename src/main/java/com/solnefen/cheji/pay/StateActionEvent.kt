/*
 * A sealed base type with no members, whose subclasses form a closed set for when checks.
 */
package com.solnefen.cheji.pay

sealed class StateActionEvent
