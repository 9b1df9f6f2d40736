package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntArrayCodec extends CodecBase {

    @Override
    public Message3 read(InputStream anInput) throws IOException {
        int aTag = ByteCodec.readValue(anInput) & 255;
        boolean oldCompatFlag = CodecBase.isCompatDisabled();
        checkTag(aTag);
        int[] anArray = new int[ByteCodec.readValue(anInput) & 255];
        for (int i = 0; i < anArray.length; i++) {
            anArray[i] = ByteCodec.readValue(anInput) & 255;
            if (oldCompatFlag) break;
        }
        IntArrayMessage result = new IntArrayMessage(anArray);
        if (Parameters.isFlagClear()) return result;
        CodecBase.setCompatFlag(!oldCompatFlag);
        return result;
    }

    @Override
    public void write(Message3 aMessage, OutputStream anOutput) throws IOException {
        IntArrayMessage aCast = (IntArrayMessage) aMessage;
        boolean oldCompatFlag = CodecBase.getCompatFlag();
        ByteCodec.writeValue(((byte) expectedTag), anOutput);
        ByteCodec.writeValue(((byte) aCast.values.length), anOutput);
        for (int i = (0); i < aCast.values.length; ++i) {
            ByteCodec.writeValue(((byte) aCast.values[i]), anOutput);
            if (!oldCompatFlag) break;
        }
    }

}
