package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class OptionalBytesCodec implements OptionalCodec {

    private static final String strings = decode(prepare(""));

    /**
     * Returns the method name handled by this codec.
     *
     * @return method name
     */
    public String getMethodName() {
        return strings;
    }

    /**
     * Returns supported message types.
     *
     * @return EncodedCredentials type in an 1-array
     */
    public Class[] getMessageClasses() {
        return new Class[]{EncodedCredentials.class};
    }

    /**
     * Encodes and writes a EncodedCredentials message to the specified output stream.
     *
     * @param msg event
     * @param out output stream
     * @throws IOException if an error occurs
     */
    public void write(final ProtocolMessage msg, final OutputStream out) throws IOException {
        final EncodedCredentials evt = (EncodedCredentials) msg;
        if (evt.getPasswordBytes() == null) {
            BooleanValue.writeBoolean(false, out);
            BytesIo.writeBytes(evt.getUserBytes(), out);
        } else {
            BooleanValue.writeBoolean(true, out);
            BytesIo.writeBytes(evt.getUserBytes(), out);
            BytesIo.writeBytes(evt.getPasswordBytes(), out);
        }
    }

    /**
     * Decodes an EncodedCredentials message from an input stream.
     *
     * @param req    connection
     * @param method method data
     * @param extra  extra data
     * @param in     input stream
     * @return EncodedCredentials message
     * @throws IOException if an error occurs
     */
    public ProtocolMessage read(final Session req, final byte[] method, final byte[] extra, final InputStream in) throws IOException {
        final boolean hasPass = BooleanValue.readBoolean(in);
        final byte[] user = BytesIo.readBytes(in);
        final byte[] pass = hasPass ? BytesIo.readBytes(in) : null;
        return new EncodedCredentials(req, method, extra, user, pass);
    }

    /**
     * Decodes a masked character array into a <code>String</code>.
     *
     * @param value masked characters
     * @return <code>String</code>
     */
    private static String decode(final char[] value) {
        for (int i = 0, n = value.length; n > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 48;
                    break;
            }
            value[i] = (char) (value[i] ^ key);
        }
        return new String(value).intern();
    }

    /**
     * Converts a <code>String</code> to characters, unmasking a single-character value.
     *
     * @param value <code>String</code> to convert
     * @return characters
     */
    private static char[] prepare(final String value) {
        final char[] buffer = value.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x30;
        }
        return buffer;
    }

}
