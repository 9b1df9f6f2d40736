package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class CodecBase implements DataCodec<Message> {

    static {
        if (getParameterCache() == null) {
            setParameterCache(new Parameters[4]);
        }
    }

    protected static final char EOL = '\n';

    protected String readLine(InputStream in) throws IOException {
        Parameters[] parameterCaches = getParameterCache();
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        int b;
        while (!eof(b = in.read()) && b != EOL) {
            bOut.write(b);
            if (parameterCaches == null) {
                break;
            }
        }

        return new String(bOut.toByteArray(), StandardCharsets.UTF_8);
    }

    protected boolean eof(int i) {
        return i == -1;
    }

    public static void setParameterCache(Parameters[] parameterCache) {
        CodecBase.parameterCache = parameterCache;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }

    private static Parameters[] parameterCache;
}
