/*
 * Holds one SFTP name entry: a raw file name, a raw long name and an attributes record. readFrom
 * and writeTo handle the fields in the same order, two SSH strings and then the attributes. The
 * names stay as undecoded bytes, and getFileName(String) decodes the file name only when it is
 * asked for.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SftpName {

    /**
     * Kept exactly as read from the wire; no charset is applied when the entry is built or
     * written.
     */
    protected final byte[] fileName;
    protected final byte[] longName;
    protected final SftpFileAttributes attrs;

    /**
     * Reads the file name, then the long name, then the attributes, which is the order writeTo
     * writes them; the charset is passed only to the attributes reader.
     */
    public static SftpName readFrom(InputStream in, String charset) throws IOException {
        Assert.notNull(in);

        byte[] fileName = SshString.readValue(in);
        byte[] longName = SshString.readValue(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, charset);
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

    /**
     * Decodes the stored bytes with the given charset on each call; the byte form is not changed.
     */
    public String getFileName(String charset) {
        return StringTools.decode(fileName, charset);
    }

    public byte[] getLongName() {
        return longName;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    /**
     * Writes the same three fields in the order readFrom expects.
     */
    public void writeTo(OutputStream out, String charset) throws IOException {
        Assert.notNull(out);

        SshString.writeValue(fileName, out);
        SshString.writeValue(longName, out);
        attrs.writeTo(out, charset);
    }

    @Override
    public String toString() {
        // Both names are shown as hex through HexFormat, so toString needs no charset.
        return "SftpName {fileName=" + HexFormat.formatData(fileName)
                + ", longName=" + HexFormat.formatData(longName)
                + ", attrs=" + attrs
                + '}';
    }
}
