package com.elrorio.inet;

import com.elrorio.inet.messaging.Codec2;
import com.elrorio.inet.messaging.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of {@link Codec2} which serialize {@link StringMessage}
 */
public final class StringMessageCodec implements Codec2 {

    private static final String[] messages;

    static {
        String[] m = new String[3];

        String encoded = "";
        m[0] = xorDecode(prepareChars(encoded));

        encoded = "";
        m[1] = xorDecode(prepareChars(encoded));

        encoded = "";
        m[2] = xorDecode(prepareChars(encoded));

        messages = m;
    }

    /**
     * Returns the type name which identifies this message when it is read
     * from a stream.
     *
     * @return the message type name
     */
    public String getTypeName() {
        return messages[0];
    }

    /**
     * This method returns the message class which is serialized.
     *
     * @return The message class of this codec
     */
    public Class getMessageClass() {
        return StringMessage.class;
    }

    /**
     * Returns the header name of this codec.
     *
     * @return the header name string object
     */
    public String getHeaderName() {
        return messages[2];
    }

    /**
     * Return default status for this codec (true)
     *
     * @return Returns true if codec enabled otherwise false
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Serialize aCommand to stream
     *
     * @param aCommand The aCommand to serialize
     * @param stream   The outputstream to write serialized aCommand data
     * @throws IOException if write error occurs
     */
    public void write(final Command aCommand, final OutputStream stream) throws IOException {
        StringMessage msg = (StringMessage) aCommand;

        TextFields.writeField(getTypeName(), messages[1], false, false, stream);

        TextFields.writeField(msg.getText(), messages[1], false, true, stream);
    }

    /**
     * @param session     session of the message
     * @param inputStream data input stream
     * @return String message if stream contains specified data or null otherwise
     * @throws IOException if internal IO error occurs
     */
    public Command read(final Session session, final InputStream inputStream) throws IOException {
        String header = TextFields.readField(inputStream, false, messages[1]);

        if (header.equalsIgnoreCase(getTypeName())) {
            String msg = TextFields.readField(inputStream, true, messages[1]);
            return new StringMessage(session, msg);
        }

        return null;
    }

    /**
     * @param value input string
     * @return characters of the string, the first one masked when there are fewer than two
     */
    private static char[] prepareChars(final String value) {
        char[] src = value.toCharArray();
        if (src.length < 2)
            src[0] ^= 0x51;
        return src;
    }

    /**
     * decode characters using xor method
     *
     * @param value xored chars
     * @return original string
     */
    private static String xorDecode(final char[] value) {
        for (int i = 0, n = value.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 98;
                    break;
                default:
                    mask = 81;
                    break;
            }
            value[i] = (char) (value[i] ^ mask);
        }
        return new String(value).intern();
    }

}
