package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestSubsystem;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.SessionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final public class SshMsgChannelRequestSubsystemAssembler implements SshMsgChannelRequestSubAssembler {
    private static final String typeName;
    static {
        char[] deobfuscated = "".toCharArray();
        for (int i2 = 0; i2 < deobfuscated.length; i2++) {
            switch (i2 % 5) {
                case 0:
                    deobfuscated[i2] ^= 0x58;
                    break;
                case 1:
                    deobfuscated[i2] ^= 0x77;
                    break;
                case 2:
                    deobfuscated[i2] ^= 0x56;
                    break;
                case 3:
                    deobfuscated[i2] ^= 0x7e;
                    break;
                default:
                    deobfuscated[i2] ^= 0x4e;
                    break;
            }
        }
        typeName = new String(deobfuscated).intern(); 
    }

    public String getType() {
        return typeName;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgChannelRequestSubsystem.class};
    }

    public void storeMessage(SshMsg message, OutputStream out) throws IOException {
        SshString.writeValue(((SshMsgChannelRequestSubsystem)message).getSubsystem(), out);
    }

    public SshMsg restoreMessage(SessionContext ctx, long channelNo, boolean wantReply, InputStream in) throws IOException {
        byte[] bytes = SshString.readValue(in);
        return new SshMsgChannelRequestSubsystem(ctx, channelNo, wantReply, bytes);
    }
}
