/*
 * Shared payment helpers: a lazily built Gson instance that format() uses to serialize requests,
 * ID generators built from the current time plus random digits, a period label for a plan, and a
 * keyboard hider that goes through the application context.
 */
package com.solnefen.cheji.pay

import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.gson.Gson
import com.solnefen.cheji.App
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random
import kotlin.reflect.full.memberProperties

val gson by lazy { Gson() }

fun hideSoftInput(view: View) {
    val imm = App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken,0)
}

/**
 * Gives "NO" followed by a 17-digit millisecond timestamp and 4 random digits, for 23 characters
 * in all.
 */
fun generateOrderNo(): String {
    return "NO${getTimeAndRandom()}"
}

fun generatePayId(): String {
    return "${Constants.PARTNER_CODE}${getTimeAndRandom()}"
}

fun generatePlanId(): String {
    val date = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(Date())
    val randomNum = (10..99).random(Random.Default)
    return "PL$date${randomNum}"
}

private fun getTimeAndRandom(): String {
    val date = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ROOT).format(Date())
    var randomNum = ""
    // Each digit is drawn from 0..9 on its own, so leading zeros stay and the suffix is always
    // four characters.
    for (index in 1..4) {
        randomNum += (0..9).random(Random.Default)
    }
    Log.e("Retrofit", "date = $date randomNum = $randomNum")
    return "$date$randomNum"
}

fun getShowPeriod(value: SpecAndPrice): String {
    var unit = when(value.packageType) {
        "0" -> "day"
        "1" -> "day"
        "2" -> "month"
        "3" -> "months"
        "4" -> "months"
        "5" -> "year"
        else -> ""
    }
    // For example, orderPeriod "7" with packageType "0" gives "7 days".
    if (value.orderPeriod.toInt() > 1 && !unit.endsWith('s')) {
        unit += "s"
    }
    return "${value.orderPeriod} $unit"
}

// Rebuilds the request from its non-null properties sorted by name and signs it with the MD5 of that JSON.
inline fun <reified T : BaseReq> T.format(): T {
    // Every non-null property must hold a String or the cast throws. Sorting by name fixes the key
    // order, so the hashed JSON is stable.
    val paramMap = this::class
        .memberProperties
        .filter { it.call(this) != null }
        .map { it.name to it.call(this) as String }
        .sortedBy { it.first }
        .toMap()
    val json = gson.toJson(paramMap)
    val value = gson.fromJson(json, T::class.java)
    value.sign = Hash.md5(json)
    return value
}
