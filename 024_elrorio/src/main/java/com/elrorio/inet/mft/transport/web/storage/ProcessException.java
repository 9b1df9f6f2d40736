package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

public class ProcessException
    extends Exception
{

    public ProcessException(String message, String errorKey)
    {
        super(message);
        this.errorKey = errorKey;
    }

    public ProcessException(String errorKey) {
        this.errorKey = errorKey;
    }

    public String getErrorKey()
    {
        return errorKey;
    }

    public void setupResult(ResponseResult result)
    {
        if(this.errorKey != null)
            result.setErrorKey(this.errorKey);
    }

    private final String errorKey;
    public static boolean debugMode = false;
}
