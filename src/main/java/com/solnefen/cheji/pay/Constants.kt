package com.solnefen.cheji.pay

object Constants {

    /**
     * Default partnerCode for CancelReq, HomeReq and OrderReq.
     */
    const val PARTNER_CODE = "P000270"

}
