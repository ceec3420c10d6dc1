/*
 * Relative endpoint paths for the Retrofit interfaces. They are const so they can be annotation
 * arguments, and they have no leading slash, so Retrofit resolves each one against its base URL.
 */
package com.bradator.demo.http

object Api {
    const val HOME_PAGE = "vshop_uat/homePage"
    const val SINGLE_VERIFY =
        "vshop_uat/singleVerify"
    const val SINGLE_QUERY_ORDER =
        "vshop_uat/singleQueryOrder"
    const val SERVICE_PLAN =
        "vshop_uat/singleServicePlanPage"
    const val SUB_DIRECTLY =
        "payment_uat/stripeSubDirectly"
    const val SINGLE_ORDER =
        "vshop_uat/singleOrder"
    const val STRIPE_PAY =
        "payment_uat/stripePay"
    const val RESULT_QUERY =
        "payment_uat/resultQuery"
    const val CANCEL_AUTO_RENEWAL_RECORD =
        "vshop_uat/cancelAutoRenewalRecord"
    const val QUERY_AUTO_RENEWAL_RECORD =
        "vshop_uat/queryAutoRenewalRecord"
    const val STRIPE_AUTO_PAY =
        "payment_uat/stripeAutoPay"

    /**
     * The multiple-item paths below match the single ones above for the plan page, verify and
     * order steps.
     */
    const val MULTIPLE = "vshop_uat/multiple"
    const val MULTIPLE_PLAN =
        "vshop_uat/multipleServicePlanPage"
    const val MULTIPLE_VERIFY =
        "vshop_uat/multipleVerify"
    const val MULTI_ORDER =
        "vshop_uat/multipleOrder"
}
