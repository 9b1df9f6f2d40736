package com.elrorio.inet.scp.messages;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SCP time message carrying modification and access times.
 */
public class TimeMessage implements Message {

	public static class Codec extends CodecBase {

		private static final int millisPerSecond = 1000;

		private static final String[] strings = {xorString(xorChars("")),
			xorString(xorChars(""))};

		public Message read(InputStream istream) throws IOException {
			try {
				String line        = readLine(istream);
				String[] fields    = StringTools.split(line, " ", false);
				long modTime       = Long.parseLong(fields[0]) * millisPerSecond;
				long accTime       = Long.parseLong(fields[2]) * millisPerSecond;
				return new TimeMessage(modTime, accTime);
			} catch (Exception ex) {
				throw IOTools.ioException(ex);
			}
		}

		public void write(Message msg, OutputStream ostream) throws IOException {
			int counter = CodecBase.counter;
			TimeMessage m = (TimeMessage) msg;
			String s = String.format(strings[1], (m.modificationDate / 1000),
				m.accessTime / 1000);
			ostream.write(StringTools.encode(s, strings[0]));
			ostream.write('\n');
			if (AbstractEvent.flag) {
				counter++;
				CodecBase.counter = counter;
			}
		}

        // Decodes an encoded string constant.
        private static char[] xorChars(String s) {
            final char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0]^0x6e);
            }
            return chars;
        }

        private static String xorString(char[] chars) {
            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {

                switch (i % 5) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ 17);
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ 'F');
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ 17);
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ '#');
                        break;
                    default:
                        chars[i] = (char) (chars[i] ^ 'n');
                        break;
                }
            }
            return new String(chars).intern();
        }
    }


	public final long modificationDate;
	public final long accessTime;

	private static final String[] strings = {decrypt(xorChars("")),
		decrypt(xorChars(""))};


	public TimeMessage(long mt, long at) {
		modificationDate = mt;
		accessTime       = at;
	}


	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(strings[1]);
		buffer.append(modificationDate);
		buffer.append(strings[0]);
		buffer.append(accessTime);
		buffer.append('}');
		return buffer.toString();
	}

    // Decodes an encoded string constant.
    private static char[] xorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^0x1b);
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {

            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '%');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '+');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'E');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'K');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 27);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
