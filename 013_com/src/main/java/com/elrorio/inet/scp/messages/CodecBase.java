/*
 * Shared helpers for the message codecs, whose text bodies are UTF-8 lines ended by a newline.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class CodecBase implements DataCodec<Message> {

    protected static final char EOL = '\n';
    protected static final String SPACE = " ";
    protected static final String CHARSET = "UTF-8";

    /**
     * Collects raw bytes up to the newline or end of stream, dropping the newline, and decodes
     * them only afterwards, so multi-byte UTF-8 characters are never split; end of stream ends the
     * line silently.
     */
    protected String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int read;
        while (!eof(read = in.read()) && (read != EOL)) {
            out.write(read);
        }
        return StringTools.decode(out.toByteArray(), CHARSET);
    }

    protected boolean eof(int read) {
        return read == -1;
    }
}
