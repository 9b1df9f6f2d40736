package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePairCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) 
    throws IOException {
        long start = NumberField.readNumber(17, input);
        long end = NumberField.readNumber(17, input);
        return new FileRangeMessage(start, end);
    }

    @Override
    public void write(Message2 message, OutputStream output) 
    throws IOException {
        FileRangeMessage range = (FileRangeMessage) message;
        NumberField.writeNumber(range.start, 17, output);
        NumberField.writeNumber(range.end, 17, output);
    }
}
