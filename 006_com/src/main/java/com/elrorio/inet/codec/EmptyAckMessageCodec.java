/*
 * Handles an acknowledgement with an empty body: read returns a new message without consuming any
 * stream bytes, and write emits nothing.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.EmptyAckMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyAckMessageCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        // A fresh instance is built on each read because there are no fields to restore.
        return new EmptyAckMessage();
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        // do nothing
    }
    
}
