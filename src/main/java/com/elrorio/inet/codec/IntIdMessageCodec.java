/*
 * Encodes a message holding one int id as four big-endian bytes. Read and write are exact inverses
 * and do no range checking, so any int value round-trips.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.IntIdMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntIdMessageCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        int id = IntCodec.readBigEndianValue(stream);
        return new IntIdMessage(id);
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        IntIdMessage session = (IntIdMessage) m;
        IntCodec.writeBigEndianValue(session.id, stream);
    }
    
}
