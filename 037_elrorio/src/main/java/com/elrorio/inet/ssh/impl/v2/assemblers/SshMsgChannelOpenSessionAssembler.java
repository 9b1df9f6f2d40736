package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.SessionContext;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final public class SshMsgChannelOpenSessionAssembler implements SshMsgChannelOpenSubAssembler {
    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        char[] deobfuscated = "".toCharArray();
        for (int i13 = 0; i13 < deobfuscated.length; i13++) {
            switch (i13 % 5) {
                case 0:
                    deobfuscated[i13] ^= 0xc;
                    break;
                case 1:
                    deobfuscated[i13] ^= 0x66;
                    break;
                case 2:
                    deobfuscated[i13] ^= 0x5c;
                    break;
                case 3:
                    deobfuscated[i13] ^= 0x3e;
                    break;
                default:
                    deobfuscated[i13] ^= 0x2e;
                    break;
            }
        }
        decoded[0] = new String(deobfuscated).intern(); 
        deobfuscated = "".toCharArray();
        for (int i14 = 0; i14 < deobfuscated.length; i14++) {
            switch (i14 % 5) {
                case 0:
                    deobfuscated[i14] ^= 0xc;
                    break;
                case 1:
                    deobfuscated[i14] ^= 0x66;
                    break;
                case 2:
                    deobfuscated[i14] ^= 0x5c;
                    break;
                case 3:
                    deobfuscated[i14] ^= 0x3e;
                    break;
                default:
                    deobfuscated[i14] ^= 0x2e;
                    break;
            }
        }
        decoded[1] = new String(deobfuscated).intern(); 
        strings = decoded;
    }
    
	public String getType() {
		return strings[1]; 
	}

	public Class[] getMessageClasses() {
		return new Class[] {SshMsgChannelOpenSession.class};
	}
	
	public void storeMessage(SshMsg message, OutputStream out) throws IOException {
		
		// does not carry any additional data
		
		Assert.areEqual(message.getClass(), SshMsgChannelOpenSession.class, strings[0]); 
	}

	public SshMsg restoreMessage(SessionContext ctx, long senderChannel, long initWindowSize, long maxPacketSize, InputStream in) throws IOException {
		
		// does not carry any additional data
		
		return new SshMsgChannelOpenSession(ctx, senderChannel, initWindowSize, maxPacketSize);
	}
}
