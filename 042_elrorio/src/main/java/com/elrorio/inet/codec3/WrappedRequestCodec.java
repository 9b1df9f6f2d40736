package com.elrorio.inet.codec3;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.Request2;
import com.elrorio.inet.message.RequestMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WrappedRequestCodec implements DataCodec<Message> {

    private final RequestCodec delegate = new RequestCodec();

    @Override
    public Message read(InputStream stream) throws IOException {
        Request2 request = delegate.read(stream);
        return new RequestMessage(request);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        delegate.write(((RequestMessage) message).request, stream);
    }

}
