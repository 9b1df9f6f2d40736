package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class CodecBase implements DataCodec<Message> {

    protected static final char EOL = '\n';

    private static boolean enabled;

    static {
        if (getEnabled())
            setEnabled(true);
    }

    protected String readLine(InputStream stream) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		boolean enabled = CodecBase.getEnabled();
		int ch;
		while (true) {
			ch = stream.read();
			if (eof(ch))
				break;

			if (ch == EOL)
				break;

			output.write(ch);

			if (enabled)
				break;

		}

		return new String(output.toByteArray(), StandardCharsets.UTF_8);

	}

    protected boolean eof(int ch) {
        return ch == -1;
    }

    public static void setEnabled(boolean enabled) {
        CodecBase.enabled = enabled;
    }

    public static boolean getEnabled() {
        return CodecBase.enabled;
    }

    public static boolean isDisabled() {
        return !getEnabled();
    }

}
