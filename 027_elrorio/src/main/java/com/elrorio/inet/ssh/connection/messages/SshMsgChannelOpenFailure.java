package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpenFailure extends Message implements ConnectionDispatchable {

    public static final int TYPE = 92;

    public static final int SSH_OPEN_ADMINISTRATIVELY_PROHIBITED = 1;
    public static final int SSH_OPEN_CONNECT_FAILED = 2;
    public static final int SSH_OPEN_UNKNOWN_CHANNEL_TYPE = 3;
    public static final int SSH_OPEN_RESOURCE_SHORTAGE = 4;

    private static final String[] strings;
    static {
        strings = new String[5];

        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
    }

    public static SshMsgChannelOpenFailure readFrom(InputStream in)
            throws IOException {
        Assert.notNull(in);

        long recipientChannel = SshUint32.readLongFrom(in);
        long reasonCode = SshUint32.readLongFrom(in);
        String additionalInfo = new String(SshString.readValue(in), strings[0]);
        String languageTag = new String(SshString.readValue(in), strings[0]);

        return new SshMsgChannelOpenFailure(recipientChannel, reasonCode,
                additionalInfo, languageTag);
    }

    private final long recipientChannel;
    private final long reasonCode;
    private final String additionalInfo;
    private final String languageTag;

    public SshMsgChannelOpenFailure(long recipientChannel, long reasonCode,
            String additionalInfo, String languageTag) {
        super(TYPE);

        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        this.additionalInfo = additionalInfo;
        this.languageTag = languageTag;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);

        SshUint32.writeLongTo(recipientChannel, out);
        SshUint32.writeLongTo(reasonCode, out);
        SshString.writeValue(additionalInfo.getBytes(strings[0]), out);
        SshString.writeValue(languageTag.getBytes(strings[0]), out);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public long getReasonCode() {
        return reasonCode;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);

        dispatcher.onSshMsgChannelOpenFailure(this);
    }

    @Override
    public String toString() {
        boolean _toggled = SshMsgChannelOpen.toggled;

        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[3]);
        buffer.append(strings[2] + recipientChannel);
        buffer.append(strings[4] + reasonCode);
        buffer.append(strings[1] + additionalInfo);
        buffer.append("" + languageTag + "");

        String result = buffer.toString();
        if (_toggled)
            AbstractEvent.toggled = !AbstractEvent.toggled;
        return result;
    }

    // Applies the extra XOR to a single-character string before decoding
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 24);
        return chars;
    }

    // Decodes a string by XOR with a repeating five-value key
    private static String xorDecode(char[] input) {
        char[] chars = input;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 10);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 89);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 87);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 98);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 24);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
