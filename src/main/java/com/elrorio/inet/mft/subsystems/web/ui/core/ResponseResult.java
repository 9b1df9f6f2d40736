package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Parameters;

public class ResponseResult {

    private final String key;
    private final Object[] arguments;
    private final boolean success;

    public static ResponseResult success(String key, Object... args) {
        return new ResponseResult(key, args, true);
    }

    public static ResponseResult error(String key, Object... args){
        return new ResponseResult(key, args, false);
    }

    public static ResponseResult error(Validator.ValidationException exc) {
        return new ResponseResult(exc.getErrorKey(), exc.getErrorArguments(), false);
    }

    private ResponseResult(String key, Object[] args, boolean success) {
        Parameters.assertStringValid(key);
        this.key = key;
        this.arguments = (args != null)?args:new Object[0];
        this.success = success;
    }

    public String getMessageKey() {
        return key;
    }

    public Object[] getMessageArguments() {
        return arguments;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return !success;
    }
}
