package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SftpName2 extends SftpName {
    
    private static final String[] strings;
    
    public static SftpName readFrom(InputStream in, String charset) throws IOException {
        i.a(in);
        byte[] filename = SshString.readValue(in);
        SftpFileAttributes2 attrs = (SftpFileAttributes2)SftpFileAttributes2.readFrom(in, charset);
        return new SftpName2(filename, attrs);
    }
    
    public SftpName2(byte[] filename, SftpFileAttributes2 attrs) {
        super(filename, filename, attrs);
    }
    
    public void writeTo(OutputStream out, String charset) throws IOException {
        i.a(out);
        SshString.writeValue(fileName, out);
        attrs.writeTo(out, charset);
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[1]).append(fileName);
        sb.append(strings[0]).append(attrs);
        return sb.toString();
    }
    
    // Decodes the masked string constants.
    static {
        String[] ss = new String[2];
        int i = 0;
        char[] cs = "".toCharArray();
      outer:
        for (;;) {
            int length = cs.length;
            int index = 0;
            for (;;) {
                if (length > index)
                    ;
                else {
                    String string = new String(cs);
                    string = string.intern();
                    ss[i++] = string;
                    if (i != 2) {
                        cs = "".toCharArray();
                        continue outer;
                    }
                    strings = ss;
                    break outer;
                }
                char c = cs[index];
                char key;
                switch (index % 5) {
                    case 0:
                        key = 'S';
                        break;
                    case 1:
                        key = '|';
                        break;
                    case 2:
                        key = '\024';
                        break;
                    case 3:
                        key = 't';
                        break;
                    default:
                        key = '\030';
                        break;
                }
                cs[index] = c = (char) (c ^ key);
                index++;
            }
        }
    }
}
