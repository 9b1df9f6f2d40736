/*
 * Encodes a create-file response that carries only a path, sent as a single UTF-8 short string.
 * Read decodes that string into a new CreateFileResponse, and write emits the path field.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.CreateFileResponse;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringMessageCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        String path = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        return new CreateFileResponse(path);
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        // Any Message2 that is not a CreateFileResponse throws ClassCastException here.
        CreateFileResponse session = (CreateFileResponse) m;
        ShortStringCodec.writeBigEndianValue(session.path, StandardCharsets.UTF_8, stream);
    }
    
}
