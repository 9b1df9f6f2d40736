package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ValueCodec extends CodecBase {

    @Override
    public Message3 read(InputStream anInput) throws IOException {
        checkTag(ByteCodec.readValue(anInput) & 255);
        int aValue = ByteCodec.readValue(anInput) & 255;
        {
        ValueMessage result= new ValueMessage(aValue);
                return result;
        }
        
    }

    @Override
    public void write(Message3 aMessage, OutputStream anOutput) throws IOException {
        ValueMessage aCast = (ValueMessage) aMessage;
        ByteCodec.writeValue(((byte) expectedTag), anOutput);
        ByteCodec.writeValue(((byte) aCast.value), anOutput);
    }

}
