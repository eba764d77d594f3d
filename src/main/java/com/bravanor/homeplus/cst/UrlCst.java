/*
 * Holds the base address and every API endpoint as mutable static strings. A static initializer
 * fills the endpoints from the initial ROOT_URL. After ROOT_URL is reassigned, updateAPIUrl must
 * be called. Otherwise the endpoints keep pointing at the old server while joins such as
 * BaseActivity.forwardToActivity already use the new one.
 */
package com.bravanor.homeplus.cst;

/**
 * The server's address and the URLs of its API. ROOT_URL has no trailing slash; paths that the server
 * hands out (images, files, pages) start with "/" and are appended to it.
 */
public class UrlCst {
    /**
     * Not final, so it can be pointed elsewhere at run time; every endpoint is derived from it.
     */
    public static String ROOT_URL = "http://127.0.0.1:8080";

    // account
    public static String GET_CODE;
    public static String CHECK_CODE;
    public static String REGISTER;
    public static String LOGIN;
    public static String LOGIN_OUT;
    public static String MODIFY_USER_INFO;
    public static String MODIFY_PSWD;
    public static String FORGET_PWD;
    public static String USER_INFO;
    // community
    public static String APK_UPDATE;
    public static String COMMUNITY_INFO;
    public static String COMMUNITY_LIST;
    public static String BINDING_USER_ID;
    // notices and study
    public static String NOTICE;
    public static String STUDY;
    // posts
    public static String SQUARE_LIST;
    public static String SQUARE_MESSAGE;
    public static String SQUARE_DETAIL;
    public static String PRAISE;
    public static String COMMENT_LIST;
    public static String SAVE_COMMENT;
    public static String DELETE_COMMENT;
    public static String SAVE_POST;
    public static String DELETE_POST;
    // messages
    public static String MESSAGE_LIST;
    public static String MESSAGE_RECORD;
    public static String SEND_MESSAGE;
    // shops, car care, butler
    public static String SHOP_CATEGORY_LIST;
    public static String SHOP_LIST;
    public static String STORE;
    public static String CAR_MODEL;
    public static String MAINTAIN;
    public static String COMMIT_ORDERS;
    public static String USER_ORDERS;

    static {
        // Runs once on class load, so the endpoint fields are set before any of them is first
        // read.
        updateAPIUrl();
    }

    /** Recomputes every URL from ROOT_URL. */
    public static void updateAPIUrl() {
        // The shared prefix supplies the slash ROOT_URL lacks, so LOGIN becomes ROOT_URL followed
        // by /api/user/login.
        String api = ROOT_URL + "/api/";
        GET_CODE = api + "user/getCode";
        CHECK_CODE = api + "user/checkCode";
        REGISTER = api + "user/register";
        LOGIN = api + "user/login";
        LOGIN_OUT = api + "user/logout";
        MODIFY_USER_INFO = api + "user/modifyInfo";
        MODIFY_PSWD = api + "user/modifyPswd";
        FORGET_PWD = api + "user/forgetPwd";
        USER_INFO = api + "user/info";
        APK_UPDATE = api + "community/apkUpdate";
        COMMUNITY_INFO = api + "community/info";
        COMMUNITY_LIST = api + "community/list";
        BINDING_USER_ID = api + "community/bindingUserId";
        NOTICE = api + "notice/list";
        STUDY = api + "study/list";
        SQUARE_LIST = api + "square/list";
        SQUARE_MESSAGE = api + "square/message";
        SQUARE_DETAIL = api + "square/detail";
        PRAISE = api + "square/praise";
        COMMENT_LIST = api + "square/comments";
        SAVE_COMMENT = api + "square/saveComment";
        DELETE_COMMENT = api + "square/deleteComment";
        SAVE_POST = api + "square/savePost";
        DELETE_POST = api + "square/deletePost";
        MESSAGE_LIST = api + "message/list";
        MESSAGE_RECORD = api + "message/record";
        SEND_MESSAGE = api + "message/send";
        SHOP_CATEGORY_LIST = api + "shop/categories";
        SHOP_LIST = api + "shop/list";
        // The car-care lookups sit under car/, while committing and listing orders use order/.
        STORE = api + "car/stores";
        CAR_MODEL = api + "car/models";
        MAINTAIN = api + "car/maintains";
        COMMIT_ORDERS = api + "order/commit";
        USER_ORDERS = api + "order/list";
    }
}
