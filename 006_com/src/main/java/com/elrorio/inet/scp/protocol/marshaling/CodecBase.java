package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class CodecBase implements DataCodec<Message> {

    protected static final char EOL = '\n';

    protected String readLine(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while (!eof(b = input.read()) && b != EOL) {
            bytes.write(b);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    protected boolean eof(int b) {
        return b == -1;
    }
    // Shared array, created when the class loads.
    private static int[] scratch;
    public static int[] getScratch()
    {
        return scratch;
    }
    public static void setScratch(int[] scratch)
    {
      CodecBase.scratch = scratch;
    }
    static
    {
      if (getScratch() == null)
      {
        setScratch(new int[3]);
      }
    }
}
