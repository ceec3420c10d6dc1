/*
 * Boolean expression helpers: yes or no runs its block when matched, and otherwise supplies the
 * fallback. For example, flag.yes { 1 } otherwise { 0 } gives 1 for true and 0 for false.
 */
package com.solnefen.cheji.pay

sealed class BooleanExt<out T>

inline fun <T> Boolean.yes(block: () -> T): BooleanExt<T> =
    if (this) {
        TransferData(block())
    } else {
        Otherwise
    }

inline fun <T> Boolean.no(block: () -> T): BooleanExt<T> =
    if (!this) {
        TransferData(block())
    } else {
        Otherwise
    }

inline infix fun <T> BooleanExt<T>.otherwise(block: () -> T): T =
    when (this) {
        is TransferData<T> -> {
            this.data
        }
        else -> {
            block()
        }
    }
