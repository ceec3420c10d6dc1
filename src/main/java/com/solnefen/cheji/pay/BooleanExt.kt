package com.solnefen.cheji.pay

/**
 * TransferData carries a block's result; Otherwise means the block was skipped.
 */
sealed class BooleanExt<out T>
