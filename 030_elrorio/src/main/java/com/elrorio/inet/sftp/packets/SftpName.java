package com.elrorio.inet.sftp.packets;

import com.elrorio.fs.ByteFormat;
import com.elrorio.fs.Checks;
import com.elrorio.fs.Encodings;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SftpName {
    private static final String[] strings;

    static {
        String[] decoded = new String[3];

        char[] chars0 = "".toCharArray();
        String string0 = new String(decode(chars0));
        decoded[0] = string0.intern();

        char[] chars1 = "".toCharArray();
        String string1 = new String(decode(chars1));
        decoded[1] = string1.intern();

        char[] chars2 = "".toCharArray();
        String string2 = new String(decode(chars2));
        decoded[2] = string2.intern();

        strings = decoded;
    }

    // XORs each character with a repeating five-value key, in place.
    private static char[] decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public static SftpName readFrom(InputStream in, String encoding) throws IOException {
        Checks.checkNotNull(in);
        byte[] fileName = SshString.readValue(in);
        byte[] longName = SshString.readValue(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, encoding);

        SftpName res = new SftpName(fileName, longName, attrs);
        return res;
    }

    /**
     * File name.
     */
    protected final byte[] fileName;
    /**
     * Long name.
     */
    protected final byte[] longName;
    /**
     * File attributes.
     */
    protected final SftpFileAttributes attrs;

    public SftpName(byte[] fileName, byte[] longName, SftpFileAttributes attrs) {
        Checks.checkNotNull(fileName);
        this.fileName = fileName;
        Checks.checkNotNull(longName);
        this.longName = longName;
        Checks.checkNotNull(attrs);
        this.attrs = attrs;
    }

    public byte[] getFileName() {
        return fileName;
    }

    public String getFileName(String encoding) {
        return Encodings.decode(fileName, encoding);
    }

    public byte[] getLongName() {
        return longName;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public void writeTo(OutputStream out, String encoding) throws IOException {
        Checks.checkNotNull(out);
        SshString.writeValue(fileName, out);
        SshString.writeValue(longName, out);
        attrs.writeTo(out, encoding);
    }

    @Override
    public String toString() {
        return strings[0] + ByteFormat.format(fileName) + strings[2] + ByteFormat.format(longName) + strings[1] + attrs + '}';
    }
}
