package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CredentialsMessageSerializer implements BinaryCodecHandler {
    private static final String typeName = decodeString(encodeChars(""));

    public CredentialsMessageSerializer() {
    }
    
	public String getName() {
		return CredentialsMessageSerializer.typeName;
	}

	public Class[] getSupportedClasses() {
		return new Class[] { CredentialsMessage.class };
	}

	public void writeBody(final PositionedEvent message, final OutputStream out) throws IOException {
		CredentialsMessage message2 = (CredentialsMessage) message;
		if (message2.getPasswordBytes() == null) {
			BooleanFlag.writeFlag(false, out);
			StreamIo.writeBytes(message2.getUserBytes(), out);
		} else {
			BooleanFlag.writeFlag(true, out);
			StreamIo.writeBytes(message2.getUserBytes(), out);
			StreamIo.writeBytes(message2.getPasswordBytes(), out);
		}
	}

	public PositionedEvent readBody(final Session connection, final byte[] encryptionKey, final byte[] iv,
			final InputStream in) throws IOException {
		boolean hasPassword = BooleanFlag.readFlag(in);
		byte[] userBytes = StreamIo.readBytes(in);
		byte[] passwordBytes;
		if (hasPassword) {
			passwordBytes = StreamIo.readBytes(in);
		} else {
			passwordBytes = null;
		}
		return new CredentialsMessage(connection, encryptionKey, iv, userBytes, passwordBytes);
	}

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 18;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
