package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.RandomAccessMode;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.FileOpenOptions;
import com.elrorio.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpOpen extends SftpPacket implements Dispatchable {

    public static final int TYPE = 3;

    protected final String fileName;
    protected final RandomAccessMode flags;
    protected final FileOpenOptions accessType;
    protected final SftpFileAttributes attrs;

    public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
        long id = SshUint32.readLongFrom(in);
        String fileName = SshString.readValue(in, encoding);
        SftpFileOpenFlags flags = SftpFileOpenFlags.readFrom(in, encoding);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, encoding);
        SftpPacket newPacket = new SshFxpOpen(fileName, flags.asOpenFlags(), flags.asAccessType(), attrs);
        newPacket.setId(id);

        return newPacket;
    }

    public SshFxpOpen(String fileName, RandomAccessMode flags, FileOpenOptions accessType, SftpFileAttributes attrs) {
        super(TYPE);
        Checks.requireNonNull((Object) fileName);
        Checks.requireNonNull(flags);
        Checks.requireNonNull(accessType);
        Checks.requireNonNull(attrs);

        this.fileName = fileName;
        this.flags = flags;
        this.accessType = accessType;
        this.attrs = attrs;
    }

    public String getFileName() {
        return fileName;
    }

    public RandomAccessMode getFlags() {
        return flags;
    }

    public FileOpenOptions getAccessType() {
        return accessType;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(fileName, encoding, out);
        SftpFileOpenFlags.writeFlagsTo(flags, accessType, out);
        attrs.writeTo(out, encoding);
    }

    public SftpPacket accept(PacketDispatcher visitor) throws IOException {
        Checks.requireNonNull(visitor);
        return visitor.onSshFxpOpen(this);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[3]);
        sb.append(strings[4]).append(fileName);
        sb.append(strings[1]).append(flags);
        sb.append(strings[2]).append(accessType);
        sb.append(strings[0]).append(attrs);
        return sb.toString();
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    // Strings are stored XOR-masked and unmasked once at class load.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
