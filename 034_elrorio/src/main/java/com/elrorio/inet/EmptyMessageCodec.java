package com.elrorio.inet;

import com.elrorio.inet.messaging.Codec2;
import com.elrorio.inet.messaging.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of {@link Codec2} which serialize {@link EmptyMessage}
 */
public final class EmptyMessageCodec implements Codec2 {

    private static final String[] messages;

    static {
        String[] m = new String[4];

        String encoded = "";
        m[0] = xorDecode(prepareChars(encoded));

        encoded = "";
        m[1] = xorDecode(prepareChars(encoded));

        encoded = "";
        m[2] = xorDecode(prepareChars(encoded));

        encoded = "";
        m[3] = xorDecode(prepareChars(encoded));

        messages = m;
    }

    /**
     * Returns the type name which identifies this command when it is read
     * from a stream.
     *
     * @return the command type name string
     */
    public String getTypeName() {
        return messages[2];
    }

    /**
     * Return class ({@link EmptyMessage}) handled by this codec
     *
     * @return the class of the current codec
     */
    public Class getMessageClass() {
        return EmptyMessage.class;
    }

    /**
     * Returns the header name of this codec.
     *
     * @return the header name string value
     */
    public String getHeaderName() {
        return messages[3];
    }

    /**
     * Returns codec execution status (on by default)
     *
     * @return status - default true
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Writes the command type to the stream
     *
     * @param aCommand the aCommand data to serialize
     * @param stream   the target stream to save serialized aCommand
     * @throws IOException if IO error occurs
     */
    public void write(final Command aCommand, final OutputStream stream) throws IOException {
        Assert.areEqual(aCommand.getClass(), getMessageClass(), messages[1]);
        TextFields.writeField(getTypeName(), messages[0], false, false, stream);
    }

    /**
     * Reads aCommand from inputStream
     *
     * @param session     session of the command
     * @param inputStream source stream
     * @return Command, if deserialization success and null otherwise
     * @throws IOException if IO error occurs
     */
    public Command read(final Session session, final InputStream inputStream) throws IOException {
        String header = TextFields.readField(inputStream, false, messages[0]);

        if (header.equalsIgnoreCase(getTypeName())) {
            return new EmptyMessage(session);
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
            src[0] ^= 0x3d;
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
                    mask = 116;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 35;
                    break;
                default:
                    mask = 61;
                    break;
            }
            value[i] = (char) (value[i] ^ mask);
        }
        return new String(value).intern();
    }

}
