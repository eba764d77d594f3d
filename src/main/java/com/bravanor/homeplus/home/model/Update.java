package com.bravanor.homeplus.home.model;

/**
 * The update check's answer: whether a newer version exists, whether the installed one is below the lowest
 * supported version, the release text and the server path of the new package.
 */
public class Update {
    private boolean update;
    private boolean forceUpdate;
    private String updateComment;
    private String appUrl;

    public boolean isUpdate() {
        return update;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateComment() {
        return updateComment;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
