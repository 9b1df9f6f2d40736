/*
 * Extends the status packet with a message string and a language tag, and this is the form the
 * version 3 client registers for status replies. readFrom reads the id, code, message and tag in
 * that order, and writeTo appends the message and tag after whatever the parent writes. Neither
 * string may be null.
 */
package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatus2 extends SshFxpStatus {

    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        // The code is read as a 32-bit value into an int, and SftpClient3 treats only 0 as
        // success.
        int code = SshUint32.readIntFrom(in);
        String message = SshString.readStringFrom(in);
        String langtag = SshString.readStringFrom(in);
        SftpPacket packet = new SshFxpStatus2(code, message, langtag);
        packet.setId(id);
        return packet;
    }

    protected final String message;
    protected final String languageTag;

    public SshFxpStatus2(int code, String message, String languageTag) {
        super(code);
        Assert.notNull(message);
        Assert.notNull(languageTag);
        this.message = message;
        this.languageTag = languageTag;
    }

    public String getMessage() {
        return message;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeStringTo(message, out);
        SshString.writeStringTo(languageTag, out);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(", message: ").append(message);
        // For example, message "No such file" with tag "en" gives the parent's text followed by ",
        // message: No such file (en)".
        sb.append(" (").append(languageTag).append(")");
        return sb.toString();
    }

}
