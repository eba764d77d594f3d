package com.bravanor.homeplus.cst;

/**
 * Keys of intent extras and stored values shared by the screens.
 */
public class Cst {
    /** Intent extra: where RegisterPhoneActivity was opened from (0 recovery, 1 registration, 2 unknown phone at login). */
    public static final String FROM = "from";
    /** Intent extra: a verified phone number. */
    public static final String PHONE_NUMBER = "phoneNumber";
    /** Intent extra: a User being registered. */
    public static final String USER = "user";
    /** Intent extra: the car-care OrderReq being filled in. */
    public static final String ORDER_REQ = "orderReq";
    /** SharedUtil key: the last community info answer (its functionCodes tell what the community offers). */
    public static final String FUNCTION_CODE = "functionCode";
    /** The "picType" value that asks the server for a small picture. */
    public static final String SMALL_PIC = "1";
    /** Shown when a page needs a login. */
    public static final String LOGIN_TIPS = "请先登录";
}
