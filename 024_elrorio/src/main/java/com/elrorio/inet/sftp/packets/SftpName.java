package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SftpName {
    protected final byte[] fileName;
    protected final byte[] longName;
    protected final SftpFileAttributes attrs;

    public static SftpName readFrom(InputStream in, String encoding) throws IOException {
        Assert.notNull(in);

        byte[] fileName = SshString.readValue(in);
        byte[] longName = SshString.readValue(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, encoding);

        return new SftpName(fileName, longName, attrs);
    }

    public SftpName(byte[] fileName, byte[] longName, SftpFileAttributes attrs) {
        Assert.notNull(fileName);
        this.fileName = fileName;
        
        Assert.notNull(longName);
        this.longName = longName;
        
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    public byte[] getFileName() {
        return fileName;
    }

    public String getFileName(String name) {
        return StringTools.decode(fileName, name);
    }
    
    public byte[] getLongName() {
        return longName;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public void writeTo(OutputStream out, String encoding) throws IOException {
        Assert.notNull(out);
        SshString.writeValue(fileName, out);
        SshString.writeValue(longName, out);
        attrs.writeTo(out, encoding);
    }

    @Override
    public String toString() {
        return strings[2] + HexFormat.formatData(fileName) +
                strings[1] + HexFormat.formatData(longName) +
                strings[0] + attrs +
                '}';
    }
    
    private static String decode(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char)(chars[i] ^ 103); break;
                case 1: chars[i] = (char)(chars[i] ^ 105); break;
                case 2: chars[i] = (char)(chars[i] ^ 14); break;
                case 3: chars[i] = (char)(chars[i] ^ 124); break;
                default: chars[i] = (char)(chars[i] ^ 26);
            }
        }
        return (new String(chars)).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 26;
        return cs;
    }

    private static final String strings[] = {
        decode(toCharBuffer("")),
        decode(toCharBuffer("")),
        decode(toCharBuffer(""))
    };
}
