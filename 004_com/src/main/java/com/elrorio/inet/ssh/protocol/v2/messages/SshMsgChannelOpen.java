package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public abstract class SshMsgChannelOpen<H extends Message.HandlerBase> extends Message<H> {

    public final int senderChannel;
    public final long initialWindowSize;
    public final int maxPacketSize;

    protected SshMsgChannelOpen(int senderChannel, long initialWindowSize, int maxPacketSize) {
        this.senderChannel = senderChannel;
        Preconditions2.checkGreaterOrEqual(initialWindowSize, 0L, decodedParts[0]);
        this.initialWindowSize = initialWindowSize;
        Preconditions2.checkGreater(maxPacketSize, 0L, decodedParts[1]);
        this.maxPacketSize = maxPacketSize;
    }
    
    private static char[] prepareChars(String encryptedString) { 
	    char[] chars = encryptedString.toCharArray(); 
	    if (chars.length < 2) { 
	        chars[0] = (char) (chars[0] ^ 69); 
	    } 
	    return chars; 
	}
	
	private static String decryptString(char[] encryptedChars) {
		char[] chars = encryptedChars;
		for (int i = 0, length = chars.length; i < length; i++) {
	        char mask = 0;
	        switch (i % 5) { 
	        case 0: mask = 58; break; 
	        case 1: mask = 25; break; 
	        case 2: mask = 45; break; 
	        case 3: mask = 27; break; 
	        default: mask = 69; 
	        } 
	        chars[i] = (char) (chars[i] ^ mask); 
	    }
		return new String(chars).intern();
	}
	
	private static final String[] decodedParts = {
		decryptString(prepareChars("")),
		decryptString(prepareChars(""))};
}
