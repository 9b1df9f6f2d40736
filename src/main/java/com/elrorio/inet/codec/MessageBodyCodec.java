package com.elrorio.inet.codec;

import com.elrorio.inet.messages.UserAuthRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface MessageBodyCodec {

    public UserAuthRequest readBody(InputStream stream, String userName, String serviceName) throws IOException;

    public void writeBody(UserAuthRequest message, OutputStream stream) throws IOException;

}
