package com.elrorio.inet;

public interface ResponseHandler {

    void handle(ProtocolClient client, Response response);

    ResponseHandler NO_OP = new NoOpResponseHandler();
}
