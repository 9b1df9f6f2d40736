/*
 * Holds the outcome of a handled request: either a message key with format arguments or a literal
 * text, plus a success flag. It starts as a success with nothing set. Every setErrorKey and
 * setSuccessKey overload ends in setKey. setText sets the text and the flag without touching the
 * key.
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.Assert;

public class ResponseResult {

    private static final Object[] EMPTY_PARAMS = new Object[0];

    private String key;
    private Object[] params;

    private String text;

    private boolean success;


    public ResponseResult() {
        key = null;
        text = null;
        params = EMPTY_PARAMS;
        success = true;
    }

    public String getKey() {
        return key;
    }

    public void setErrorKey(String key) {
        setKey(key, EMPTY_PARAMS, false);
    }

    public void setErrorKey(String key, Object param) {
        setErrorKey(key, new Object[]{param});
    }

    public void setErrorKey(String key, Object[] params) {
        setKey(key, params, false);
    }

    public void setSuccessKey(String key) {

        setKey(key, EMPTY_PARAMS, true);
    }

    public void setSuccessKey(String key, Object param) {

        setSuccessKey(key, new Object[]{param});
    }

    public void setSuccessKey(String key, Object[] params) {

        setKey(key, params, true);
    }

    public void setKey(String key, Object[] params, boolean success) {

        Assert.isValidString(key);
        // Rejects a blank key and null params, so getParams never returns null.
        Assert.notNull(params);

        this.key = key;
        this.params = params;
        this.success = success;
    }

    public Object[] getParams() {
        return params;
    }

    public String getText() {
        return text;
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
        // Failure counts as an error only when a key or text is set: after setErrorKey("k") this
        // is true, while a fresh result is a success and not an error.
        return !success && (key != null || text != null);
    }

    public boolean isPlainText() {
        return text != null;
    }
}
