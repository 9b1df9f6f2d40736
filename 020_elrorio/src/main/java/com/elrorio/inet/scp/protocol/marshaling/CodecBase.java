package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.io.Codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class CodecBase implements Codec<Message> {

    protected static final char EOL = '\n';

    private static FtpEventListener[] guards;

    protected String readLine(InputStream input) throws IOException {

        FtpEventListener[] guards =  getGuards();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while (!eof(b = input.read()) && b != EOL) {
             out.write(b);
            if (guards != null) {
                break;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    protected boolean eof(int b) {
         FtpEventListener[] guards =  getGuards();

        return (guards == null ? b == -1 : (b & 1) != 0) ;
    }

    public static FtpEventListener[] getGuards() {
        return guards;
    }

    public static void setGuards(FtpEventListener[] guardsparam) {
        guards = guardsparam;
    }

    static {
        if (getGuards() != null ) {
            setGuards(new FtpEventListener[5]);
        }
    }
}
