package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.Assert;

public class ResponseResult {

    private String key = null;
    private Object[] params;
    private String text = null;
    private boolean success;

    public ResponseResult() {
        params = new Object[]{};
        success = true;
    }

    public String getKey() {
        return key;
    }

    public Object[] getParams() {
        return params;
    }

    public String getText() {
        return text;
    }

    public void setErrorKey(String key, Object... params) {
        setKey(key, params, false);
    }

    public void setSuccessKey(String key, Object... params) {
        setKey(key, params, true);
    }

    public void setKey(String key, Object[] params, boolean success) {
        Assert.isValidString(key);
        this.key = key;
        this.params = params != null ? params : new Object[]{};
        this.success = success;
    }

    public void setText(String text, boolean success) {
        Assert.isValidString(text);
        this.text = text;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return !success && (key != null || text != null);
    }

    public boolean isPlainText() {
        return text != null;
    }

    public static int counter;

}
