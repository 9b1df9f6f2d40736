package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpLstat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpLstat2 extends SshFxpLstat {
    
    private static final String label;
    private final AttributePresenceFlags2 flags;
    
    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        String path = SshString.readValue(in, charset);
        AttributePresenceFlags2 flags =
            (AttributePresenceFlags2)AttributePresenceFlags2.readFrom(in, charset);
        SftpPacket pkt = new SshFxpLstat2(path, flags);
        pkt.setId(id);
        return pkt;
    }
    
    public SshFxpLstat2(String path, AttributePresenceFlags2 flags) {
        super(path);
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
                    key = '\006';
                    break;
                case 1:
                    key = ' ';
                    break;
                case 2:
                    key = '7';
                    break;
                case 3:
                    key = '\033';
                    break;
                default:
                    key = 'Y';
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
