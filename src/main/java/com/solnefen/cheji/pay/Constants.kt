package com.solnefen.cheji.pay

object Constants {

    /**
     * Default partnerCode for both CancelReq and HomeReq.
     */
    const val PARTNER_CODE = "P000270"

}
