package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SCP warning message.
 */
public class WarningMessage implements Message {

	public static class Codec extends CodecBase {

		private static final String charset = xorString(xorChars(""));

		public Message read(InputStream istream) throws IOException {
			try {
				String msg = readLine(istream);
				return new WarningMessage(msg);
			} catch (Exception ex) {
				throw IOTools.ioException(ex);
			}
		}

		public void write(Message msg, OutputStream ostream) throws IOException {
			WarningMessage m = (WarningMessage) msg;
			ostream.write(StringTools.encode(m.message, charset));
			ostream.write('\n');
		}

        // Decodes an encoded string constant.
        private static char[] xorChars(String s) {
            final char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0]^7);
            }
            return chars;
        }

        private static String xorString(char[] chars) {
            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {

                switch (i % 5) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ 25);
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ 8);
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ 'q');
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ 'X');
                        break;
                    default:
                        chars[i] = (char) (chars[i] ^ 7);
                        break;
                }
            }
            return new String(chars).intern();
        }
    }


	public final String message;


	public WarningMessage(String msg) {
		Assert.notNull(msg);
		message = msg;
	}


	@Override
	public String toString() {
	    final StringBuilder sb = new StringBuilder();
	    sb.append(prefix);
        sb.append(message);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
	}

    // Decodes an encoded string constant.
    private static char[] xorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'Y');
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {

            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'G');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 22);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '-');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'h');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'Y');
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static final String prefix = decrypt(xorChars(""));
}
