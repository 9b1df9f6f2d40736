package com.elrorio.inet.codec;

import com.elrorio.inet.messages.NoneAuthRequest;
import com.elrorio.inet.messages.UserAuthRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyBodyCodec implements MessageBodyCodec {

    @Override
    public UserAuthRequest readBody(InputStream stream, String userName, String serviceName) throws IOException {
        return new NoneAuthRequest(userName, serviceName);
    }

    @Override
    public void writeBody(UserAuthRequest message, OutputStream stream) throws IOException {
    }

}
