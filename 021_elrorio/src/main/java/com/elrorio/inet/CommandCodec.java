package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for Command messages.
 */
public final class CommandCodec implements MessageCodec {

    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    /**
     * Returns keyword used for message recognition.
     *
     * @return keyword for messages
     */
    public String getKeyword() {
        return strings[2];
    }

    /**
     * Returns supported message type.
     *
     * @return MessageEvent
     */
    public Class getMessageClass() {
        return MessageEvent.class;
    }

    public String getLabel() {
        return strings[1];
    }

    public boolean isStrict() {
        return false;
    }

    /**
     * Writes msg to out as keyword followed by the message value.
     *
     * @param msg message to encode
     * @param out where to write
     * @throws IOException
     *             if an error occurs
     */
    public void write(final Message msg, final OutputStream out) throws IOException {
        final MessageEvent evt = (MessageEvent) msg;
        StringIo.write(getKeyword(), strings[0], false, false, out);
        StringIo.write(evt.getValue(), strings[0], false, true, out);
    }

    /**
     * Attempts to read a Command message from in.
     *
     * @param req connection
     * @param in  where to read
     * @return null if the keyword does not match, otherwise a MessageEvent
     * @throws IOException if an error occurs
     */
    public Message read(final Session req, final InputStream in) throws IOException {
        final String key = StringIo.read(in, false, strings[0]);
        if (!key.equalsIgnoreCase(getKeyword())) {
            return null;
        }
        final String command = StringIo.read(in, true, strings[0]);
        return new MessageEvent(req, command);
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
                    key = 57;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 95;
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
            buffer[0] ^= 0x5f;
        }
        return buffer;
    }

}
