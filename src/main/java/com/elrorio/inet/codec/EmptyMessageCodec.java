/*
 * Handles a disconnect request, which has no body: read creates a new request without consuming
 * stream bytes, and write writes nothing.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.DisconnectRequest;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        return new DisconnectRequest();
    }
    
    @Override
    public void write(Message2 message, OutputStream stream) throws IOException {
        // do nothing
    }
    
}
