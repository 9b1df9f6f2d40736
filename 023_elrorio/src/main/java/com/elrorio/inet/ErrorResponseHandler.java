package com.elrorio.inet;

import com.elrorio.inet.protocol.Request;

import java.io.IOException;

public final class ErrorResponseHandler extends AbstractMessageHandler {

    @Override
    public Class getType() {
        return ErrorResponse.class;
    }

    @Override
    public void process(ProtocolMarker response, Request command) throws IOException {
        checkType(response);
        throw new IOException(((ErrorResponse)response).getMessage());
    }
}
