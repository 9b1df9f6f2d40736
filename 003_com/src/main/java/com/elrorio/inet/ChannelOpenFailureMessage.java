package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChannelOpenFailureMessage extends SshPacket implements SshMessage {

    public static final int messageType = 92;

    public static final int reasonOne = 1;
    public static final int reasonTwo = 2;
    public static final int reasonThree = 3;
    public static final int reasonFour = 4;

    private final long recipientChannel;
    private final long reasonCode;
    private final String additionalInfo;
    private final String languageTag;

    private static final String[] strings = {
        /* 00 */ decodeString(toChars("")),
        /* 01 */ decodeString(toChars("")),
        /* 02 */ decodeString(toChars("")),
        /* 03 */ decodeString(toChars("")),
        /* 04 */ decodeString(toChars("")),
    };
    
    
    public static ChannelOpenFailureMessage readFrom(InputStream source) throws IOException {
        Assert.notNull(source);

        final long recipientChannel = LongCodec.read(source);
        final long reasonCode = LongCodec.read(source);
        final String additionalInfo = new String(BytesCodec.read(source), strings[4]);
        final String languageTag = new String(BytesCodec.read(source), strings[4]);

        return new ChannelOpenFailureMessage(recipientChannel, reasonCode, additionalInfo, languageTag);
    }

    public ChannelOpenFailureMessage(long recipientChannel, long reasonCode, String additionalInfo, String languageTag) {
        super(messageType);
        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        this.additionalInfo = additionalInfo;
        this.languageTag = languageTag;
    }

    @Override
    public void writeTo(OutputStream sink) throws IOException {
        super.writeTo(sink);

        LongCodec.write(recipientChannel, sink);
        LongCodec.write(reasonCode, sink);
        BytesCodec.write(additionalInfo.getBytes(strings[4]), sink);
        BytesCodec.write(languageTag.getBytes(strings[4]), sink);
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

    public void accept(SshMessageHandler sshMessageHandler) {
        Assert.notNull(sshMessageHandler);
        sshMessageHandler.handle(this);
    }

    @Override
    public String toString() {
        final int flag = MessageFlags.flag;
        StringBuffer buff = new StringBuffer();
        buff.append(strings[1]);
        buff.append(strings[3] + recipientChannel);
        buff.append(strings[2] + reasonCode);
        buff.append(strings[0] + additionalInfo);
        buff.append("" + languageTag + "");
        final String string = super.toString();
        if (flag != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return string;
    }
    
    private static char[] toChars(String string) {
        final char [] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ ']');
        }
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (char i = 0, length = (char) chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ keyChar(i % 5));
        }
        return new String(chars).intern();
    }
    
    private static char keyChar(int i) {
        switch (i) {
            case 0:
                return 'L';
            case 1:
                return '{';
            case 2:
                return '_';
            case 3:
                return '?';
        }
        return ']';
    }
}
