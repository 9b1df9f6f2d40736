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

    public static SftpName readFrom(InputStream in, String valueEncoding) throws IOException{
        Assert.notNull(in);

        byte[] fileName = SshString.readValue(in);
        byte[] longName = SshString.readValue(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, valueEncoding);

        return new SftpName(fileName, longName, attrs);
    }

    public SftpName(byte[] fileName, byte[] longName, SftpFileAttributes attrs){
        Assert.notNull(fileName);
        this.fileName = fileName;
        Assert.notNull(longName);
        this.longName = longName;
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    public byte[] getFileName(){
        return fileName;
    }

    public String getFileName(String valueEncoding) {
        return StringTools.decode(fileName, valueEncoding);
    }

    public byte[] getLongName(){
        return longName;
    }

    public SftpFileAttributes getAttrs(){
        return attrs;
    }

    public void writeTo(OutputStream out, String valueEncoging) throws IOException{
        Assert.notNull(out);

        SshString.writeValue(fileName, out);
        SshString.writeValue(longName, out);
        attrs.writeTo(out, valueEncoging);
    }

    public String toString(){
        return labels[1] + HexFormat.formatData(fileName)
            + labels[0] + HexFormat.formatData(longName)
            + labels[2] + attrs +'}';
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int n = 0;
            chars[n] ^= 114;
        }
        return chars;
    }

    // XOR-decodes a label with a five-character key
    private static String toString(char[] chars) {
        int i, size = chars.length;
        for (i = 0; i < size; i++)
            switch (i % 5) {
                case 0:
                    chars[i] ^= ',';
                    break;
                case 1:
                    chars[i] ^= 90;
                    break;
                case 2:
                    chars[i] ^= ' ';
                    break;
                case 3:
                    chars[i] ^= ',';
                    break;
                case 4:
                    chars[i] ^= 'r';
                    break;
            }
        return new String(chars).intern();
    }

    private final static String[] labels = {
        toString(chars("")),
        toString(chars("")),
        toString(chars("")),
    };
}
