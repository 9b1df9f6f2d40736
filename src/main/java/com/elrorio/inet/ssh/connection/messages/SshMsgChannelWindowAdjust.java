package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_WINDOW_ADJUST
 */
public class SshMsgChannelWindowAdjust extends Message implements ConnectionDispatchable, ChannelDispatchable {

    /** Numeric value of the message type. */
    public final static int TYPE = 93;

    private final long recipientChannel;
    private final long bytesToAdd;

    /**
     * Constructs <code>SshMsgChannelWindowAdjust</code> instance from the <code>InputStream</code>.
     *
     * @param in <code>InputStream</code> with serialized data.
     * @return newly constructed <code>SshMsgChannelWindowAdjust</code> instance.
     * @throws IOException on error during reading from input stream.
     */
    public static SshMsgChannelWindowAdjust readFrom(InputStream in) throws IOException {
        Checks.check(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        long bytesToAdd = SshUint32.readLongFrom(in);
        return new SshMsgChannelWindowAdjust(recipientChannel, bytesToAdd);
    }

    /**
     * Creates <code>SshMsgChannelWindowAdjust</code> instance.
     * 
     * @param recipientChannel local connection identifier.
     * @param bytesToAdd number of bytes to add to the window.
     */
    public SshMsgChannelWindowAdjust(long recipientChannel, long bytesToAdd) {
        super(TYPE);

        this.recipientChannel = recipientChannel;
        this.bytesToAdd = bytesToAdd;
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
        SshUint32.writeLongTo(bytesToAdd, out);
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
     * Returns number of bytes to add to the window.
     *
     * @return number of bytes to add to the window.
     */
    public long getBytesToAdd() {
        return bytesToAdd;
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

        dispatcher.onSshMsgChannelWindowAdjust(this);
    }

    /**
     * Returns string representation of this object.
     *
     * @return string representation of this object.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[2]);
        sb.append(strings[0] + recipientChannel);
        sb.append(strings[1] + bytesToAdd);
        return sb.toString();
    }

    private static char[] stringToChars(String stringValue) {
        char[] chars = stringValue.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] data = chars;
        for (int i = 0, length_ = data.length; i < length_; i++) { //decode strings
            switch (i % 5) {
                default: data[i] ^= 0x23;
                break; case 0: data[i] ^= 0x36;
                break; case 1: data[i] ^= 0x55;
                break; case 2: data[i] ^= 0x59;
                break; case 3: data[i] ^= 0x14;
            }
        }
        return new String(data).intern();
    }

    static {
        String[] s = {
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
