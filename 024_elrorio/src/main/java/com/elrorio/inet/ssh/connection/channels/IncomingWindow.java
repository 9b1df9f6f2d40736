package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.util.Assert;

import java.io.IOException;

public class IncomingWindow {

    private static final long refillThreshold = 32368L;
    private static final long maxWindow       = 323680L;

    private final Channel channel;
    private long window;
    private static final String[] messages = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    public IncomingWindow(Channel channel, long initialValue) {
        Assert.notNull(channel);
        this.channel = channel;
        Assert.greater(initialValue, 0L, messages[0]);
        this.window = initialValue;
    }

    public synchronized long getValue() {
        return window;
    }

    public synchronized void decrease(long value) {
        Assert.greaterOrEqual(value, 0L, messages[1]);
        window -= value;
        replenish();
    }

    private void replenish() {
        // No need to send if we haven't reached the threshold to send a new refresh message.
        if (window > refillThreshold) {
            return;
        }

        long difference = maxWindow - window;
        try {
            channel.sendMessage(new SshMsgChannelWindowAdjust(channel.getRemoteNo(), difference));
            window = maxWindow;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
    private static char[] decodeChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
    		chars[0] ^= '8';
    	}
    	return chars;
    }
    
    private static String decodeString(char[] chars) {
    	for (int i = 0, n=chars.length; i<n; i++) {
    		chars[i] = (char)(chars[i] ^ 
    				(((i%5)==0)?'#':((i%5)==1)?'Y':((i%5)==2)?'}':((i%5)==3)?'&':'8'));
    	}
    	return new String(chars).intern();
    }
}
