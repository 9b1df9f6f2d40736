package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelData extends Message<SshMsgChannelData.Handler> {

    public final int recipientChannel;
    public final byte[] data;
    public final int offset;
    public final int length;

    public SshMsgChannelData(int recipientChannel, byte[] data, int offset, int length) {
        this.recipientChannel = recipientChannel;
        Preconditions2.checkNotNull(data);
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public SshMsgChannelData(int recipientChannel, byte[] data) {
        this(recipientChannel, data, 0, data.length);
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(SshMsgChannelData.Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return decodedParts[0] + recipientChannel + decodedParts[2] + data.length + decodedParts[1] + offset + decodedParts[3] + length + '}';
    }
    
    private static char[] prepareChars(String encryptedString) { 
	    char[] chars = encryptedString.toCharArray(); 
	    if (chars.length < 2) { 
	        chars[0] = (char) (chars[0] ^ 8); 
	    } 
	    return chars; 
	}
	
	private static String decryptString(char[] encryptedChars) {
		char[] chars = encryptedChars;
		for (int i = 0, length = chars.length; i < length; i++) {
	        char mask = 0;
	        switch (i % 5) { 
	        case 0: mask = 125; break; 
	        case 1: mask = 86; break; 
	        case 2: mask = 2; break; 
	        case 3: mask = 126; break; 
	        default: mask = 8; 
	        } 
	        chars[i] = (char) (chars[i] ^ mask); 
	    }
		return new String(chars).intern();
	}
	
	private static final String[] decodedParts = {
		decryptString(prepareChars("")),
		decryptString(prepareChars("")),
		decryptString(prepareChars("")),
		decryptString(prepareChars(""))};

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelData msg, Writer2<Message> replyWriter);

    }

}
