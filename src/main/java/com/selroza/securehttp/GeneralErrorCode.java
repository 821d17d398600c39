/*
 * Holds the string result codes used by the registration and secure HTTP code. RESULT_OK and
 * RESULT_FAIL are the only values RegisterManager passes to RegisterCallback.
 */
package com.selroza.securehttp;

public class GeneralErrorCode {
    /**
     * Callers compare codes with equals, so the text content matters, not object identity.
     */
    public static final String RESULT_OK = "00000";
    public static final String RESULT_FAIL = "00001";
    //返回结果为空
    public static final String EMPTY_RESPONSE = "22001";
    public static final String ERROR_CODE_22006 = "22006";
    public static final String ERROR_CODE_22041 = "22041";
    public static final String ERROR_CODE_22042 = "22042";
    public static final String ERROR_CODE_22043 = "22043";
    public static final String ERROR_CODE_22044 = "22044";
    public static final String ERROR_CODE_22045 = "22045";
    public static final String ERROR_CODE_22046 = "22046";
    public static final String ERROR_CODE_22047 = "22047";
    public static final String ERROR_CODE_22048 = "22048";

    public GeneralErrorCode() {
    }
}
