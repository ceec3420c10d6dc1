/*
 * Holds one language's display texts; languagePriority is kept as a String, not a number.
 */
package com.solnefen.cheji.pay

data class PageDisplay(
    val languageCode: String,
    val languageName: String,
    val languagePriority:String,
    val popupContent: String,
    val welcomeLang: String
)
