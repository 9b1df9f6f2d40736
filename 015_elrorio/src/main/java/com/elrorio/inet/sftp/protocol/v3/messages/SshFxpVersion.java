package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.message.handler.MessageHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class SshFxpVersion extends Message<SshFxpVersion$Handler> {

    public final int version;
    public final Map<String, String> extensionData;

    /*
      SSH_FXP_VERSION

         |   uint32    version
         |   string    extension-name
         |   string    extension-data
    */

    public SshFxpVersion(int version, Map<String, String> extensionData) {
        this.version = version;
        Checks.notNull(extensionData);
        this.extensionData = extensionData;
    }

    public SshFxpVersion(int version) {
        
    	this(version, new LinkedHashMap<String, String>());
    }

    @Override
    public void accept(SshFxpVersion$Handler handler, MessageHandler<Message> chain) {
        handler.handle(this, chain);
    }

    @Override
    public String toString() {
    	
    	
    	return strings[0] +
    		version +
    		strings[1] +
    		extensionData +
            '}';
    }
    
    private static final String[] strings;
    
    // Decodes the XOR-masked string table used by toString
    static {
    	String[] result = new String[2];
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
	    		case 0 : mask = 0x3f; break;
	    		case 1 : mask = 0x7d; break;
	    		case 2 : mask = 0x41; break;
	    		case 3 : mask = 0x1e; break;
	    		default : mask = 0x28;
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
    			break;
    		}
    		break;
    	}
    	strings = result;
    }
}
