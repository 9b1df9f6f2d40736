package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpFstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstat2 extends SshFxpFstat {
    private final AttributePresenceFlags2 flags;
    
    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);
        AttributePresenceFlags2 flags =
            (AttributePresenceFlags2)AttributePresenceFlags2.readFrom(in, charset);
        SftpPacket pkt = new SshFxpFstat2(handle, flags);
        pkt.setId(id);
        return pkt;
    }
    
    public SshFxpFstat2(byte[] handle, AttributePresenceFlags2 flags) {
        super(handle);
        i.a(flags);
        this.flags = flags;
    }
    
    public AttributePresenceFlags2 getFlags() { return flags; }
    
    public void writeTo(OutputStream out, String charset) throws IOException {
        super.writeTo(out, charset);
        flags.writeTo(out);
    }
    
    public String toString() {
        return super.toString() + label + flags;
    }
    
    private static final String label;
    
    // Decodes the masked string constant.
    static {
        char[] cs = "".toCharArray();
        int length = cs.length;
        int index = 0;
        while (length > index) {
            char c = cs[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 'J';
                    break;
                case 1:
                    key = '\005';
                    break;
                case 2:
                    key = 'y';
                    break;
                case 3:
                    key = 'C';
                    break;
                default:
                    key = '\005';
                    break;
            }
            cs[index] = c = (char) (c ^ key);
            index++;
        }
        String string = new String(cs);
        string = string.intern();
        label = string;
    }
}
