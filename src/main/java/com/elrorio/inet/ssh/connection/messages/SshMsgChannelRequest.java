package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_REQUEST
 */
public class SshMsgChannelRequest extends Message implements ConnectionDispatchable, ChannelDispatchable {

    /** Numeric value of the message type. */
    public final static int TYPE = 98;

    private final long recipientChannel;
    private final String requestType;
    private final boolean replyWanted;
    private final byte[] data;
    public static int counter = 0;

    /**
     * Constructs <code>SshMsgChannelRequest</code> instance from the <code>InputStream</code>.
     *
     * @param in <code>InputStream</code> with serialized data.
     * @return newly constructed <code>SshMsgChannelRequest</code> instance.
     * @throws IOException on error during reading from input stream.
     */
    public static SshMsgChannelRequest readFrom(InputStream in) throws IOException {
        Checks.check(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        String requestType = new String(SshString.readValue(in), strings[4]);
        boolean replyWanted = SshBoolean.readBooleanFrom(in);
        byte[] data = new byte[in.available()];
        ReadUtil.read(data, in);

        return new SshMsgChannelRequest(recipientChannel, requestType, replyWanted, data);
    }

    /**
     * Creates <code>SshMsgChannelRequest</code> instance with request specific data in request.
     *
     * @param recipientChannel local connection identifier.
     * @param requestType request type: <code>"shell", "pty-req"...</code>
     * @param replyWanted if true, reply on the message is expected.
     * @param data request specific data.
     */
    public SshMsgChannelRequest(long recipientChannel, String requestType, boolean replyWanted, byte[] data) {
        super(TYPE);

        this.recipientChannel = recipientChannel;
        this.requestType = requestType;
        this.replyWanted = replyWanted;
        this.data = data;
    }

    /**
     * Creates <code>SshMsgChannelRequest</code> instance.
     *
     * @param recipientChannel local connection identifier.
     * @param requestType request type: <code>"shell", "pty-req"...</code>
     * @param replyWanted if true, reply on the message is expected.
     */
    public SshMsgChannelRequest(long recipientChannel, String requestType, boolean replyWanted) {
        this(recipientChannel, requestType, replyWanted, new byte[0]);
    }

    /**
     * Serializes object to <code>OutputStream</code>.
     *
     * @param out stream to serialize object to.
     * @throws IOException on error during writing to <code>OutputStream</code>.
     */
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);

        SshUint32.writeLongTo(recipientChannel, out);
        SshString.writeValue(requestType.getBytes(strings[4]), out);
        SshBoolean.writeBooleanTo(replyWanted, out);
        out.write(data);
    }

    /**
     * Returns local connection identifier.
     *
     * @return local connection identifier.
     */
    public long getRecipientChannel() {
        return recipientChannel;
    }

    /**
     * Returns request type: <code>"shell", "pty-req"...</code>
     *
     * @return request type: <code>"shell", "pty-req"...</code>
     */
    public String getRequestType() {
        return requestType;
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
     * Method of accepting and dispatching logic.
     *
     * @param dispatcher to dispatch event to.
     */
    public void accept(ConnectionMessageDispatcher dispatcher) {
        Checks.check(dispatcher);

        dispatcher.onSshMsgChannel(recipientChannel, this);
    }

    /**
     * Method of accepting and dispatching logic.
     *
     * @param dispatcher to dispatch event to.
     */
    public void accept(ChannelMessageDispatcher dispatcher) {
        Checks.check(dispatcher);

        dispatcher.onSshMsgChannelRequest(this);
    }

    /**
     * Returns string representation of this object.
     *
     * @return string representation of this object.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[0]);
        sb.append(strings[1] + recipientChannel);
        sb.append(strings[3] + requestType);
        sb.append(strings[2] + replyWanted);
        return sb.toString();
    }

    private static char[] stringToChars(String stringValue) {
        char[] chars = stringValue.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] data = chars;
        for (int i = 0, length_ = data.length; i < length_; i++) { //decode strings
            switch (i % 5) {
                default: data[i] ^= 0x4c;
                break; case 0: data[i] ^= 0x09;
                break; case 1: data[i] ^= 0x7f;
                break; case 2: data[i] ^= 0x4c;
                break; case 3: data[i] ^= 0x34;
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
            "",
        };
        for (int i = 0, length_ = s.length; i < length_; i++) {
            s[i] = decodeString(stringToChars(s[i]));
        }
        strings = s;
    }
    private static final String[] strings;
}
