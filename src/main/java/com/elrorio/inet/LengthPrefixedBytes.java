package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LengthPrefixedBytes {
    static {
        if(getParameters()==null) {
            setParameters(new Parameters[1]);
        }
    }

    private final static int lengthOverhead = 2;
    private static Parameters[] parameters;

    private LengthPrefixedBytes() {
    }

    public static byte[] readBytes(InputStream stream) throws IOException {
        int length = ByteCodec.readValue(stream) & 0xFF;
        if (length < lengthOverhead) {
            throw new IOException("Invalid length: " + length);
        }

        return StreamUtils.readFully(new byte[length - lengthOverhead], stream);
    }

    public static void writeBytes(byte[] value, OutputStream stream) throws IOException {
        ByteCodec.writeValue((byte) (value.length + lengthOverhead), stream);
        stream.write(value);
    }

    public static void setParameters(Parameters[] params) {
        parameters = params;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
