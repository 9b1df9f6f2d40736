/*
 * Encodes a delete request as a UTF-8 short-string name followed by an eight-byte big-endian
 * value. Read builds only DeleteRequest instances, and write accepts only that type.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.DeleteRequest;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringLongMessageCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        long value = LongCodec.readBigEndianValue(stream);
        return new DeleteRequest(name, value);
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        // Passing any other Message2 subtype throws ClassCastException at this cast, so the stream
        // is left unwritten.
        DeleteRequest session = (DeleteRequest) m;
        ShortStringCodec.writeBigEndianValue(session.name, StandardCharsets.UTF_8, stream);
        LongCodec.writeBigEndianValue(session.value, stream);
    }
    
}
