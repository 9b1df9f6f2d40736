package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;
import com.elrorio.inet.AuthException;
import com.elrorio.inet.protocol.AuthFailureFactory;
import com.elrorio.inet.protocol.ExceptionResponse;

public class ResponseFactory extends AbstractResponseFactory {

    @Override
    protected AuthException createResponse(AbstractPacket request,
                                           AbstractPacket response) {
        if (response.getClass().equals(ErrorException.class)) {
            ErrorException ee = (ErrorException) response;
            return AuthFailureFactory.create(ee, ee.getMessage());
        }
        return new ExceptionResponse(request, response);
    }

}
