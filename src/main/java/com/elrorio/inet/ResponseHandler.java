package com.elrorio.inet;

public interface ResponseHandler extends BaseListener {

    void handle(ResponseMessage message);
}
