/*
 * Client-side message codec: read parses an incoming response through ResponseCodec, and write
 * serializes an outgoing request through RequestCodec, so one object covers both directions of a
 * client connection.
 */
package com.elrorio.inet.http.protocol.marshaling;

import com.elrorio.inet.http.protocol.messages.Message;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ClientCodec implements Codec<Message> {

    private final ResponseCodec responseCodec;
    private final RequestCodec requestCodec;

    /**
     * Builds the pair from fresh instances, with the request codec passed through Requests.init
     * first.
     */
    public static ClientCodec defaultCodec() {
        return new ClientCodec(new ResponseCodec(), Requests.init(new RequestCodec()));
    }

    public ClientCodec(ResponseCodec responseCodec, RequestCodec requestCodec) {
        this.responseCodec = responseCodec;
        this.requestCodec = requestCodec;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        return responseCodec.read(in);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        requestCodec.write(message, out);
    }

}
