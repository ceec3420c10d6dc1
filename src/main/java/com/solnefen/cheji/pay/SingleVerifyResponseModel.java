package com.solnefen.cheji.pay;

/**
 * Reply of singleVerify and of singleServicePlanPage; only the plan page fills data.
 */
public class SingleVerifyResponseModel
{
    public String operateCode;
    public String message;
    public SingleServicePlanPageReturnModel data;
}
