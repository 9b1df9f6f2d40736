package com.elrorio.inet;

import com.elrorio.inet.remote.ErrorResult;
import com.elrorio.inet.remote.GenericError;
import com.elrorio.inet.remote.ErrorFactory;
import com.elrorio.inet.protocol.Packet;

public class ErrorMapper
        extends ErrorFactoryBase {

    @Override
    protected ErrorResult mapError(Packet request, Packet response) {
        if (response.getClass().equals(ErrorCodeReply.class)) {
            ErrorCodeReply errorCodeReply = (ErrorCodeReply) response;
            return ErrorFactory.create(errorCodeReply, errorCodeReply.getMessage());
        } else {
            return new GenericError(request, response);
        }
    }
}
