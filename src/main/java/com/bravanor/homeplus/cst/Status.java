package com.bravanor.homeplus.cst;

/**
 * Status codes of the server's answers (BaseResponse.getStatus()).
 */
public class Status {
    /** The request succeeded. */
    public static final String OK = "200";
    /** The token is missing or no longer valid: the user has to log in again. */
    public static final String TO_LOGIN = "401";
    /** The phone number has no account yet. */
    public static final String STATUS_504 = "504";
    /** Any other failure; the answer's message tells why. */
    public static final String FAIL = "500";
}
