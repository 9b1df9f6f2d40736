package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_GLOBAL_REQUEST
 */
public class SshMsgGlobalRequest extends Message implements ConnectionDispatchable {

    /** Numeric value of the message type. */
    public final static int TYPE = 80;

    private final String name;
    private final boolean replyWanted;
    private final byte[] data;

    /**
     * Constructs <code>SshMsgGlobalRequest</code> instance from the <code>InputStream</code>.
     *
     * @param in <code>InputStream</code> with serialized data.
     * @return newly constructed <code>SshMsgGlobalRequest</code> instance.
     * @throws IOException on error during reading from input stream.
     */
    public static SshMsgGlobalRequest readFrom(InputStream in) throws IOException {
        Checks.check(in);

        String name = new String(SshString.readValue(in), strings[3]);
        boolean replyWanted = SshBoolean.readBooleanFrom(in);

        byte[] data = new byte[in.available()];
        ReadUtil.read(data, in);

        return new SshMsgGlobalRequest(name, replyWanted, data);
    }

    /**
     * Creates <code>SshMsgGlobalRequest</code> instance.
     *
     * @param name request name: <code>tcpip-forward, cancel-tcpip-forward...</code>
     * @param replyWanted if true, reply on the message is expected.
     * @param data request specific data.
     */
    public SshMsgGlobalRequest(String name, boolean replyWanted, byte[] data) {
        super(TYPE);
        Checks.check((Object) name);

        this.name = name;
        this.replyWanted = replyWanted;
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

        SshString.writeValue(name.getBytes(strings[3]), out);
        SshBoolean.writeBooleanTo(replyWanted, out);
        out.write(data);
    }

    /**
     * Gets the global request name.
     *
     * @return name of the global request.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns whether reply on the message is wanted.
     *
     * @return true or false
     */
    public boolean wantReply() {
        return replyWanted;
    }

    /**
     * Returns request specific data.
     *
     * @return request specific data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Returns string representation of this object.
     *
     * @return string representation of this object.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[0]);
        sb.append(strings[2] + name);
        sb.append(strings[1] + replyWanted);
        return sb.toString();
    }

    /**
     * Method of accepting and dispatching logic.
     *
     * @param dispatcher to dispatch event to.
     */
    public void accept(ConnectionMessageDispatcher dispatcher) {
        Checks.check(dispatcher);

        dispatcher.onSshMsgGlobalRequest(this);
    }

    private static char[] stringToChars(String stringValue) {
        char[] chars = stringValue.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] data = chars;
        for (int i = 0, length_ = data.length; i < length_; i++) { //decode strings
            switch (i % 5) {
                default: data[i] ^= 0x6b;
                break; case 0: data[i] ^= 0x3c;
                break; case 1: data[i] ^= 0x70;
                break; case 2: data[i] ^= 0x4f;
                break; case 3: data[i] ^= 0x1a;
            }
        }
        return new String(data).intern();
    }

    static {
        String[] s = {
            "",
            "",
            "",
            "",
        };
        for (int i = 0, length_ = s.length; i < length_; i++) {
            s[i] = decodeString(stringToChars(s[i]));
        }
        strings = s;
    }
    private static final String[] strings;
}
