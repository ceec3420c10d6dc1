/*
 * Wraps one value of type T while extending BooleanExt<T> through its no-argument constructor.
 */
package com.solnefen.cheji.pay

class TransferData<T>(
        val data:T
): BooleanExt<T>()
