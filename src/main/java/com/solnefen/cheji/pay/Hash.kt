/*
 * Produces lowercase hex MD5 digests of either a string's UTF-8 bytes or any object serialized to
 * JSON by one lazily created, shared Gson.
 */
package com.solnefen.cheji.pay

import com.google.gson.Gson
import java.security.MessageDigest

object Hash {

    private val HEX_CHARS = "0123456789ABCDEF".toCharArray()

    val gson by lazy { Gson() }

    /**
     * The hash follows the JSON text, so two objects match only when Gson writes them identically.
     */
    @JvmStatic
    fun <T> md5(t: T) = md5(gson.toJson(t))

    fun md5(input: String): String = MessageDigest.getInstance("MD5")
        .digest(input.toByteArray())
        .printHexBinary()

    // Lower-case hex encoding of the digest bytes
    private fun ByteArray.printHexBinary(): String {
        val result = StringBuilder(this.size * 2)
        forEach {
            val valueI = it.toInt()
            // The shift sign-extends negative bytes and the mask keeps only the high nibble, so
            // byte -1 gives 15, written as F.
            val firstIndex = valueI shr 4 and 0xF
            val secondIndex = valueI and 0xF
            result.append(HEX_CHARS[firstIndex])
            result.append(HEX_CHARS[secondIndex])
        }
        return result.toString().lowercase()
    }

}
