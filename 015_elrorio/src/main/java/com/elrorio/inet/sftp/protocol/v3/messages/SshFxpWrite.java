package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.message.handler.MessageHandler;

import java.util.Arrays;

public class SshFxpWrite extends Message<SshFxpWrite$Handler> {

    /*
     The write request packet is as follows:
    	
    	uint32     id
    	string     handle
    	uint64     offset
    	string     data
    */

    public final int id;
    public final byte[] handle;
    public final long offset;
    public final byte[] data;
    public final int dataOffset;
    public final int dataLength;

    public SshFxpWrite(int id, byte[] handle, long offset, byte[] data, int dataOffset, int dataLength) {
        this.id = id;
        Checks.notNull(handle);
        this.handle = handle;
        this.offset = offset;
        Checks.notNull(data);
        this.data = data;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
    }

    public SshFxpWrite(int id, byte[] handle, long offset, byte[] data) {
        this(id, handle, offset, data, 0, data.length);
    }

    @Override
    public void accept(SshFxpWrite$Handler handler, MessageHandler<Message> chain) {
        handler.handle(this, chain);
    }

    @Override
    public String toString() {
        return strings[3] +
            id +
            strings[0] + Arrays.toString(handle) +
            strings[1] + offset +
            strings[2] + dataLength +
            '}';
    }
    
    private static final String[] strings;
    
    // Decodes the XOR-masked string table used by toString
    static {
    	String[] result = new String[4];
    	String[] target = result;
    	int index = 0;
    	String encoded = "";
    	int state = -1;
    	while (true) {
    		int currentState = state;
    		char[] chars = encoded.toCharArray();
	    	int len = chars.length;
	    	char[] buffer = chars;
	    	int pos = 0 ;
    		while ((len = len) > pos) {
	    		char[] buf = buffer;
	    		int idx = pos;
	    		char ch = buf[idx];
	    		int mask;
	    		switch (pos % 5) {
	    		case 0 : mask = 0x0a; break;
	    		case 1 : mask = 0x27; break;
	    		case 2 : mask = 0x0f; break;
	    		case 3 : mask = 0x5f; break;
	    		default : mask = 0x69;
	    		}
	    		buf[idx] = (char) (ch ^ mask);
	    		pos++;
	    	}
    		String decoded = new String(buffer).intern();
    		int pos2 = len;
    		switch (currentState) {
    		default : target[index] = decoded;
    			target = result;
    			index = 1;
    			encoded = "";
    			state = 0;
    			continue;
    		case 0 : target[index] = decoded;
    			target = result;
    			index = 2;
    			encoded = "";
    			state = 1;
    			continue;
    		case 1 : target[index] = decoded;
    			target = result;
    			index = 3;
    			encoded = "";
    			state = 2;
    			continue;
    		case 2 : target[index] = decoded;
    			break;
    		}
    		break;
    	}
    	strings = result;
    }
}
