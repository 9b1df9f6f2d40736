/*
 * Models one name entry: a UTF-8 file name followed by SftpFileAttributes2, which can be decoded
 * from a stream, built from a JFile, or encoded back. readFrom and writeTo handle the two fields
 * in the same order, so written entries read back intact.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SftpName2 extends SftpName {

    public static SftpName readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        String name = SshString.readValue(in, "UTF-8");
        // The cast throws ClassCastException if the reader yields another attribute type.
        SftpFileAttributes2 attrs = (SftpFileAttributes2) SftpFileAttributes2.readFrom(in);
        return new SftpName2(name, attrs);
    }

    public static SftpName forFile(JFile file) {
        return new SftpName2(file.getFilename(), (SftpFileAttributes2) SftpFileAttributes2.forFile(file));
    }

    public SftpName2(String name, SftpFileAttributes2 attrs) {
        // The same name is passed as both of the first two superclass arguments.
        super(name, name, attrs);
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);
        SshString.writeValue(fileName, "UTF-8", out);
        attrs.writeTo(out);
    }

    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("file name: ").append(fileName);
        str.append(", attributes: ").append(attrs);
        return str.toString();
    }
}
