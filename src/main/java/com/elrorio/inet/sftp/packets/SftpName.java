/*
 * Represents one name entry: a file name, a long display name and an attribute block. readFrom and
 * writeTo use the same order, which is file name, long name and then attributes, and both strings
 * are UTF-8. forFile builds an entry from a JFile, using its toString output as the long name.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SftpName {

    protected final String fileName;
    protected final String longName;
    protected final SftpFileAttributes attrs;

    /**
     * The stream must be positioned at the file name. The attribute block is read last, using
     * however many fields its own flags say follow.
     */
    public static SftpName readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        String fileName = SshString.readValue(in, "UTF-8");
        String longName = SshString.readValue(in, "UTF-8");
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in);
        return new SftpName(fileName, longName, attrs);
    }

    /**
     * f is dereferenced before the constructor's checks run, so it must not be null. The long name
     * is whatever JFile.toString returns.
     */
    public static SftpName forFile(JFile f) {
        return new SftpName(f.getFilename(), f.toString(), SftpFileAttributes.forFile(f));
    }

    /**
     * All three parts are checked with Assert.notNull before any field is assigned.
     */
    public SftpName(String fileName, String longName, SftpFileAttributes attrs) {
        Assert.notNull(fileName);
        Assert.notNull(longName);
        Assert.notNull(attrs);
        this.fileName = fileName;
        this.longName = longName;
        this.attrs = attrs;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLongName() {
        return longName;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);
        SshString.writeValue(fileName, "UTF-8", out);
        SshString.writeValue(longName, "UTF-8", out);
        // Writes the attributes last to mirror readFrom. Only groups whose flags are set get
        // written.
        attrs.writeTo(out);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("file name: ").append(fileName);
        buf.append(", long name: ").append(longName);
        buf.append(", attributes: ").append(attrs);
        return buf.toString();
    }
}
