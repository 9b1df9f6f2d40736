/*
 * Handles a notice with no body: read returns a new notice without touching the stream, and write
 * adds zero bytes to it.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.EmptyNotice;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyNoticeCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        return new EmptyNotice();
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        // do nothing
    }
    
}
