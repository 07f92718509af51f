/*
 * Lists the billing result codes, looked up by ordinal.
 */
package com.pridatro.Billing;

public enum ResponseCode
{
    RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

    /**
     * The argument is XORed with the same constant callers apply, so a pre-XORed code maps back to
     * its ordinal; any out-of-range result gives RESULT_ERROR.
     */
    public static ResponseCode fromCode(int responseCodeIndex)
    {
        ResponseCode[] values = values();
        responseCodeIndex = (responseCodeIndex ^ 0x233d);
        if (responseCodeIndex < 0 || responseCodeIndex >= values.length)
        {
            return RESULT_ERROR;
        }
        return values[responseCodeIndex];
    }
    
 
}
