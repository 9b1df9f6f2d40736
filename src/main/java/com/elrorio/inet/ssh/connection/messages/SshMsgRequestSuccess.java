package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_REQUEST_SUCCESS
 */
public class SshMsgRequestSuccess extends Message implements ConnectionDispatchable {

    /** Numeric value of the message type. */
    public final static int TYPE = 81;

    private final byte[] data;

    /**
     * Constructs <code>SshMsgRequestSuccess</code> instance from the <code>InputStream</code>.
     *
     * @param in <code>InputStream</code> with serialized data.
     * @return newly constructed <code>SshMsgRequestSuccess</code> instance.
     * @throws IOException on error during reading from input stream.
     */
    public static SshMsgRequestSuccess readFrom(InputStream in) throws IOException {
        Checks.check(in);

        byte[] data = new byte[in.available()];
        ReadUtil.read(data, in);

        return new SshMsgRequestSuccess(data);
    }

    /**
     * Creates <code>SshMsgRequestSuccess</code> instance.
     *
     * @param data response specific data.
     */
    public SshMsgRequestSuccess(byte[] data) {
        super(TYPE);
        Checks.check(data);

        this.data = data;
    }

    /**
     * Serializes object to <code>OutputStream</code>.
     *
     * @param out stream to serialize object to.
     * @throws IOException on error during writing to <code>OutputStream</code>.
     */
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);

        out.write(data);
    }

    /**
     * Gets the response data.
     *
     * @return response data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Method of accepting and dispatching logic.
     *
     * @param dispatcher to dispatch event to.
     */
    public void accept(ConnectionMessageDispatcher dispatcher) {
        Checks.check(dispatcher);

        dispatcher.onSshMsgRequestSuccess(this);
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
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] data = chars;
        for (int i = 0, length_ = data.length; i < length_; i++) { //decode strings
            switch (i % 5) {
                default: data[i] ^= 0x67;
                break; case 0: data[i] ^= 0x22;
                break; case 1: data[i] ^= 0x2e;
                break; case 2: data[i] ^= 0x0c;
                break; case 3: data[i] ^= 0x2c;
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
