package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.net.callback.Callback;

/**
 * The SshMsgChannelEof message signals that no more data will be
 * sent on a channel.
 */
public class SshMsgChannelEof
    extends Message<SshMsgChannelEof$Handler> {
    
    private static final String prefix;
    
    static {
        // Decodes the text prefix used by toString.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mix;
            switch (i % 7) {
                case 0:
                    mix = 113;
                    break;
                case 1:
                    mix = 11;
                    break;
                case 2:
                    mix = 51;
                    break;
                case 3:
                    mix = 98;
                    break;
                case 4:
                    mix = 83;
                    break;
                case 5:
                    mix = 124;
                    break;
                default:
                    mix = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (45 ^ mix));
        }
        prefix = new String(chars).intern();
    }
    
    public final int recipientChannel;
    
    public SshMsgChannelEof(int aRecipientChannel) {
        super();
        
        recipientChannel = aRecipientChannel;
    }
    
    @Override
    public Class handlerClass() {
        return SshMsgChannelEof$Handler.class;
    }
    
    @Override
    public void accept(SshMsgChannelEof$Handler aHandler, Callback<Message> aReplyCallback) {
        aHandler.handle(this, aReplyCallback);
    }

    @Override
    public String toString() {
        return prefix+recipientChannel+'}';
    }
    
}
