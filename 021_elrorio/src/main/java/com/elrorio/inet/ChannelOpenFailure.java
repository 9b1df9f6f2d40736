package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChannelOpenFailure extends Message2 implements MessageVisitor {

    public static final int SSH_MSG_CHANNEL_OPEN_FAILURE = 92;

    public static final int REASON_ADMINISTRATIVELY_PROHIBITED = 1;
    public static final int REASON_CONNECT_FAILED = 2;
    public static final int REASON_UNKNOWN_CHANNEL_TYPE = 3;
    public static final int REASON_RESOURCE_SHORTAGE = 4;

    private final long recipientChannel;
    private final long reasonCode;
    private final String additionalInfo;
    private final String languageTag;

    private static final String[] decodedStrings =
            new String[]{
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars("")),
                    fromXorChars(toXorChars(""))
            };

    public static ChannelOpenFailure readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        long recipientChannel = LongIo.readUIntStrict(in);
        long reasonCode = LongIo.readUIntStrict(in);
        String additionalInfo = new String(BytesIo.readString(in), decodedStrings[4]);
        String languageTag = new String(BytesIo.readString(in), decodedStrings[4]);
        return new ChannelOpenFailure(recipientChannel, reasonCode, additionalInfo, languageTag);
    }

    public ChannelOpenFailure(long recipientChannel, long reasonCode, String additionalInfo, String languageTag) {
        super(SSH_MSG_CHANNEL_OPEN_FAILURE);
        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        this.additionalInfo = additionalInfo;
        this.languageTag = languageTag;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        LongIo.writeUIntStrict(recipientChannel, out);
        LongIo.writeUIntStrict(reasonCode, out);
        BytesIo.writeString(additionalInfo.getBytes(decodedStrings[4]), out);
        BytesIo.writeString(languageTag.getBytes(decodedStrings[4]), out);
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

    public void accept(ChannelVisitor visitor) {
        Assert.notNull(visitor);
        visitor.visit(this);
    }

    public String toString() {
        boolean debug = DebugFlags.enabled;
        StringBuffer sb = new StringBuffer();
        sb.append(decodedStrings[1]);
        sb.append(decodedStrings[0] + recipientChannel);
        sb.append(decodedStrings[3] + reasonCode);
        sb.append(decodedStrings[2] + additionalInfo);
        sb.append("" + languageTag + "");
        String result = super.toString();
        if (debug) {
            AbstractEvent.debugCount++;
        }
        return result;
    }

    private static char[] toXorChars(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= '\u0006';
        }
        return ca;
    }

    private static String fromXorChars(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            char c = ca[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = '\u0006';
            }
            ca[i] = (char) (c ^ key);
        }
        return new String(ca).intern();
    }
}
