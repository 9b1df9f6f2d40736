/*
 * Encodes a create-file request as two UTF-8 short strings, source then target. This is the same
 * byte layout as StringPairRecordCodec, but it builds and accepts CreateFileRequest.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.CreateFileRequest;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TwoStringMessageCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        String source = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        // target is read only after source has been consumed in full. Swapping the two reads, or
        // the two writes, would exchange the fields silently.
        String target = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        return new CreateFileRequest(source, target);
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        CreateFileRequest session = (CreateFileRequest) m;
        ShortStringCodec.writeBigEndianValue(session.source, StandardCharsets.UTF_8, stream);
        ShortStringCodec.writeBigEndianValue(session.target, StandardCharsets.UTF_8, stream);
    }
    
}
