package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelClose extends Message<SshMsgChannelClose.Handler> {

    public final int recipientChannel;


    public SshMsgChannelClose(int recipientChannel) {
        this.recipientChannel = recipientChannel;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(SshMsgChannelClose.Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return toStringPrefix + recipientChannel + '}';
    }
    
    private static char[] prepareChars(String encryptedString) { 
	    char[] chars = encryptedString.toCharArray(); 
	    if (chars.length < 2) { 
	        chars[0] = (char) (chars[0] ^ 21); 
	    } 
	    return chars; 
	}
	
	private static String decryptString(char[] encryptedChars) {
		char[] chars = encryptedChars;
		for (int i = 0, length = chars.length; i < length; i++) {
	        char mask = 0;
	        switch (i % 5) { 
	        case 0: mask = 7; break; 
	        case 1: mask = 11; break; 
	        case 2: mask = 81; break; 
	        case 3: mask = 87; break; 
	        default: mask = 21; 
	        } 
	        chars[i] = (char) (chars[i] ^ mask); 
	    }
		return new String(chars).intern();
	}
	
	private static final String toStringPrefix = decryptString(prepareChars(""));

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelClose msg, Writer2<Message> replyWriter);

    }
}
