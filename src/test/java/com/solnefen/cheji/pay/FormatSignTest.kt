package com.solnefen.cheji.pay

import org.junit.Assert.assertEquals
import org.junit.Test

class FormatSignTest {
    /** format() signs the name-sorted JSON of the non-null fields; the request is sent in that same order. */
    @Test
    fun formatSignsTheSortedJsonThatTheRequestIsSentAs() {
        val req = PlanReq(deviceCode = "89860000000000000011").format()
        val sorted = """{"area":"","deviceCode":"89860000000000000011","languageCode":"1","mark":"0",""" +
            """"partnerCode":"P000270","terminal":"0","tradeTime":"${req.tradeTime}","tradeType":"","version":"1.0"}"""
        assertEquals(Hash.md5(sorted), req.sign)
        assertEquals(sorted, gson.toJson(req).replace(""","sign":"${req.sign}"""", ""))
    }
}
