package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.ListIO;
import com.elrorio.inet.messages.KeyboardInteractiveRequest;
import com.elrorio.inet.messages.UserAuthRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ListBodyCodec implements MessageBodyCodec {

    @Override
    public UserAuthRequest readBody(InputStream stream, String userName, String serviceName) throws IOException {
        String language = ByteArrayIO.readAscii(stream);
        List list = ListIO.readUtf8Lines(stream);
        return new KeyboardInteractiveRequest(userName, serviceName, language, list);
    }

    @Override
    public void writeBody(UserAuthRequest message, OutputStream stream) throws IOException {
        KeyboardInteractiveRequest request = (KeyboardInteractiveRequest) message;
        ByteArrayIO.writeUtf8(request.language, stream);
        ListIO.writeUtf8Lines(request.submethods, stream);
    }

}
