package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.net.callback.Callback;

/**
 * The SshMsgChannelClose message is sent by the one side when it
 * wishes to close a channel.
 */
public class SshMsgChannelClose
    extends Message<SshMsgChannelClose$Handler> {
    
    private static final String prefix;
    
    static {
        // Decodes the text prefix used by toString.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mix;
            switch (i % 7) {
                case 0:
                    mix = 6;
                    break;
                case 1:
                    mix = 115;
                    break;
                case 2:
                    mix = 109;
                    break;
                case 3:
                    mix = 122;
                    break;
                case 4:
                    mix = 74;
                    break;
                case 5:
                    mix = 116;
                    break;
                default:
                    mix = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (123 ^ mix));
        }
        prefix = new String(chars).intern();
    }
    
    public final int recipientChannel;
    
    public SshMsgChannelClose(int aRecipientChannel) {
        super();
        
        recipientChannel = aRecipientChannel;
    }
    
    @Override
    public Class handlerClass() {
        return SshMsgChannelClose$Handler.class;
    }
    
    @Override
    public void accept(SshMsgChannelClose$Handler aHandler, Callback<Message> aReplyCallback) {
        aHandler.handle(this, aReplyCallback);
    }
    
    @Override
    public String toString() {
        return prefix+recipientChannel+'}';
    }
    
}
