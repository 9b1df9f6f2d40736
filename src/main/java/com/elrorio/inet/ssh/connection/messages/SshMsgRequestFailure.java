package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_REQUEST_FAILURE
 */
public class SshMsgRequestFailure extends Message implements ConnectionDispatchable {

    /** Numeric value of the message type. */
    public final static int TYPE = 82;

    /**
     * Constructs <code>SshMsgRequestFailure</code> instance from the <code>InputStream</code>.
     *
     * @param in <code>InputStream</code> with serialized data.
     * @return newly constructed <code>SshMsgRequestFailure</code> instance.
     */
    public static SshMsgRequestFailure readFrom(InputStream in) {
        Checks.check(in);
        // no data
        return new SshMsgRequestFailure();
    }

    /** Creates <code>SshMsgRequestFailure</code> instance. */
    public SshMsgRequestFailure() {
        super(TYPE);
    }

    /**
     * Serializes object to <code>OutputStream</code>.
     *
     * @param out stream to serialize object to.
     * @throws IOException on error during writing to <code>OutputStream</code>.
     */
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        // no data
    }

    /**
     * Method of accepting and dispatching logic.
     *
     * @param dispatcher to dispatch event to.
     */
    public void accept(ConnectionMessageDispatcher dispatcher) {
        Checks.check(dispatcher);

        dispatcher.onSsgMsgRequestFailure(this);
    }

    /**
     * Returns string representation of this object.
     *
     * @return string representation of this object.
     */
    public String toString() {
        return text;
    }

    private static char[] stringToChars(String stringValue) {
        char[] chars = stringValue.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] data = chars;
        for (int i = 0, length_ = data.length; i < length_; i++) { //decode strings
            switch (i % 5) {
                default: data[i] ^= 0x1a;
                break; case 0: data[i] ^= 0x36;
                break; case 1: data[i] ^= 0x61;
                break; case 2: data[i] ^= 0x2e;
                break; case 3: data[i] ^= 0x7e;
            }
        }
        return new String(data).intern();
    }

    static {
        String s =
            "";
        text = decodeString(stringToChars(s));
    }
    private static final String text;
}
