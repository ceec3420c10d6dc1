package com.solnefen.cheji.pay

object Constants {

    /**
     * Default partnerCode of the requests.
     */
    const val PARTNER_CODE = "P000270"

}
