package com.elrorio.inet;

/**
 * Handler invoked when the first response lets the request body follow;
 * the body is sent after the call returns.
 */
public interface ResponseHandler {

    ResponseHandler DEFAULT = new DefaultResponseHandler();

    void handle(HttpClient2 c, HostPort r);

}
