/*
 * Generic response wrapper: T is each endpoint's payload, and the companion holds the status
 * codes.
 */
package com.bradator.demo.http

/**
 * 接口返回基类
 */
data class ApiResult<T>(
    @JvmField val operateCode: String,
    @JvmField val message: String,
    @JvmField var data: T
) {
    companion object {
        const val SUCCESS = "S"
        const val FAIL = "F"
    }
}
