package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelFailure extends Message<SshMsgChannelFailure.Handler> {

    public final int recipientChannel;

    public SshMsgChannelFailure(int recipientChannel) {
        this.recipientChannel = recipientChannel;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(SshMsgChannelFailure.Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return toStringPrefix + recipientChannel + '}';
    }
    
    private static char[] prepareChars(String encryptedString) { 
	    char[] chars = encryptedString.toCharArray(); 
	    if (chars.length < 2) { 
	        chars[0] = (char) (chars[0] ^ 102); 
	    } 
	    return chars; 
	}
	
	private static String decryptString(char[] encryptedChars) {
		char[] chars = encryptedChars;
		for (int i = 0, length = chars.length; i < length; i++) {
	        char mask = 0;
	        switch (i % 5) { 
	        case 0: mask = 126; break; 
	        case 1: mask = 115; break; 
	        case 2: mask = 112; break; 
	        case 3: mask = 96; break; 
	        default: mask = 102; 
	        } 
	        chars[i] = (char) (chars[i] ^ mask); 
	    }
		return new String(chars).intern();
	}
	
	private static final String toStringPrefix = decryptString(prepareChars(""));

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelFailure msg, Writer2<Message> replyWriter);

    }
}
