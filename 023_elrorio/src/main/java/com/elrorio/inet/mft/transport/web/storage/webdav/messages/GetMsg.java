/*
 * Models a WebDAV GET request as a WebDavMsg. The message name is unmasked once when the class
 * loads, and every instance returns the same interned value. accept forwards the message to a
 * GetMsg.Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class GetMsg extends WebDavMsg {

    private static final char[] key = new char[] {4, 109, 69, 95, 105};

    /**
     * decodeToChars, then decodeToString; the value is computed once and is what getName returns.
     */
    private static final String messageName = decodeToString(decodeToChars(""));

    /**
     * Exceptions from the WebDavMsg constructor are not caught here.
     */
    public GetMsg(RequestContext rc, ResponseContext tx) throws Exception {
        super(rc, tx);
    }

    public String getName() {
        return messageName;
    }

    /**
     * This cast fails with ClassCastException for a handler that does not implement
     * GetMsg.Handler.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }
    
    public static interface Handler extends EventHandler {
    	
    	public void handle(GetMsg msg);
    	
    }

    private static String decodeToString(char[] message) {
    	int message_length = message.length;
        int message_checkSum = 0;
    	while (message_length > message_checkSum) {
        // Each character is XORed with the key entry for its position, wrapping after five, and
        // the result is interned.
        message[message_checkSum] = (char)(message[message_checkSum] ^ key[message_checkSum++ % key.length]);} 
        return new String(message)
		.intern();
	}
    /**
     * A single-character input is first XORed with key[4].
     */
    private static char[] decodeToChars(String msg) {
        char[] message = msg.toCharArray();
        if (message.length < 2) {
            message[0] = (char)(message[0] ^ key[4]);
        }    
        return message;
    }
}
