package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshMsgChannelOpenFailure extends Message<SshMsgChannelOpenFailure.Handler> {

    public final int recipientChannel;
    public final int reasonCode;
    public final String description;
    public final String languageTag;
    
private static final String[] STRINGS = { decryptToString(stringToChars("")), decryptToString(stringToChars("")), decryptToString(stringToChars("")), decryptToString(stringToChars("")) };
 

    public SshMsgChannelOpenFailure(int recipientChannel, int reasonCode, String description, String languageTag) {
        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        Preconditions2.checkNotNull(description);
        this.description = description;
        Preconditions2.checkNotNull(languageTag);
        this.languageTag = languageTag;
    }

    public SshMsgChannelOpenFailure(int recipientChannel, ChannelOpenFailureReason reason, String description, String languageTag) {
        this(recipientChannel, reason.code, description, languageTag);
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> out) {
        handler.handle(this, out);
    }

    @Override
    public String toString() {
        return STRINGS[3] + recipientChannel +
                STRINGS[2] + reasonCode +
                STRINGS[1] + description + '\'' +
                STRINGS[0] + languageTag + '\'' +
                '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelOpenFailure message, Writer2<Message> out);
    }
 

    // Single-character strings get an extra XOR on their only char before decoding
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 41;
        }

        return chars;
    }

    // Decodes the string table with a repeating five-byte XOR key
    private static String decryptToString(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 42;
                    break;
                }
                case 1: {
                    chars[i] ^= 98;
                    break;
                }
                case 2: {
                    chars[i] ^= 76;
                    break;
                }
                case 3: {
                    chars[i] ^= 84;
                    break;
                }
                default: {
                    chars[i] ^= 41;
                    break;
                }
            }

        }

        return new String(chars).intern();
    }
}
