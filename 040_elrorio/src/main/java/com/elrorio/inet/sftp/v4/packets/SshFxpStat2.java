package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpStat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStat2 extends SshFxpStat {
    
    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpPacket p =
            new SshFxpStat2(SshString.readValue(in, charset),
                            (AttributePresenceFlags2)AttributePresenceFlags2.readFrom(in, charset));
        p.setId(id);
        return p;
    }
    
    private final AttributePresenceFlags2 flags;
    
    public SshFxpStat2(String path, AttributePresenceFlags2 flags) {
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
                    key = '\020';
                    break;
                case 1:
                    key = 't';
                    break;
                case 2:
                    key = 'd';
                    break;
                case 3:
                    key = '9';
                    break;
                default:
                    key = 's';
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
