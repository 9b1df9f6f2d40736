package com.elrorio.inet.codec;

import com.elrorio.inet.message.FileEntry;
import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.RecordWrapperMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordWrapperCodec implements DataCodec<Message2> {
    private final RecordCodec recordCodec = new RecordCodec();

    public RecordWrapperCodec() {
    }

    @Override
    public Message2 read(InputStream is) throws IOException {
        FileEntry fileRecord = recordCodec.read(is);
        return new RecordWrapperMessage(fileRecord);
    }

    @Override
    public void write(Message2 s, OutputStream os) throws IOException {
        RecordWrapperMessage rwm = (RecordWrapperMessage) s;
        recordCodec.write(rwm.record, os);
    }
}
