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

    public static final int SSH_OPEN_ADMINISTRATIVELY_PROHIBITED = 0x01;

    public static final int SSH_OPEN_CONNECT_FAILED = 0x02;

    public static final int SSH_OPEN_UNKNOWN_CHANNEL_TYPE = 0x03;

    public static final int SSH_OPEN_RESOURCE_SHORTAGE = 0x04;

    public static SshMsgChannelOpenFailure readFrom(InputStream input) throws IOException {
		Assert.notNull(input);
        long recipientChannel = SshUint32.readLongFrom(input);
        long reasonCode = SshUint32.readLongFrom(input);

        String additionalInfo = new String(SshString.readValue(input), encodedStrings[4]);
        String languageTag = new String(SshString.readValue(input), encodedStrings[4]);

        return new SshMsgChannelOpenFailure(recipientChannel, reasonCode, additionalInfo, languageTag);
    }

    private final long recipientChannel;
    private final long reasonCode;
    private final String additionalInfo;
    private final String languageTag;

    public SshMsgChannelOpenFailure(long recipientChannel, long reasonCode, String additionalInfo, String languageTag) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        this.additionalInfo = additionalInfo;
        this.languageTag = languageTag;
    }

    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);
        SshUint32.writeLongTo(recipientChannel, output);
        SshUint32.writeLongTo(reasonCode, output);
        SshString.writeValue(additionalInfo.getBytes(encodedStrings[4]), output);
        SshString.writeValue(languageTag.getBytes(encodedStrings[4]), output);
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

    public String toString() {
        int count = SshMsgChannelOpen.openCount;

        StringBuffer sb = new StringBuffer();
        sb.append(encodedStrings[1]);
        sb.append(encodedStrings[2] + recipientChannel);
        sb.append(encodedStrings[0] + reasonCode);
        sb.append(encodedStrings[3] + additionalInfo);
        sb.append("" + languageTag + "");

        String s = sb.toString();
        if (count != 0) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
        return s;
    }

    private static final String[] encodedStrings = new String[]{
        /* 0 */ decodeString(decodeChars("")),
        /* 1 */ decodeString(decodeChars("")),
        /* 2 */ decodeString(decodeChars("")),
        /* 3 */ decodeString(decodeChars("")),
        /* 4 */ decodeString(decodeChars(""))
    };
    private static char[] decodeChars(String x) {
        char[] dc = x.toCharArray();
        if (dc.length < 2) {
            dc[0] = (char) (dc[0] ^ 0x09);
        }
        return dc;
    }

    private static String decodeString(char[] x) {
        for (int i = 0, j = x.length; i < j; i+=1) {
            switch (i % 5) {
                case 0: x[i] = (char) (x[i] ^  (1 + 120));
                    break;
                case 1: x[i] = (char) (x[i] ^  (5 + 116));
                    break;
                case 2: x[i] = (char) (x[i] ^  (7 + 118));
                    break;
                case 3: x[i] = (char) (x[i] ^  (9 + 78));
                    break;
                default: x[i] = (char) (x[i] ^  (6 + 3));
            }
        }
        return new String(x).intern();
    }
}
