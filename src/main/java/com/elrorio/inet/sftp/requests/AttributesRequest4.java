/*
 * Builds an attribute request that asks for size, permissions and modification time. It accepts
 * only an SshFxpAttrs2 reply and copies the returned values into the inherited result fields.
 */
package com.elrorio.inet.sftp.requests;

import com.elrorio.inet.file.JFileType;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.v4.packets.AttributePresenceFlags2;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.inet.sftp.v4.packets.SshFxpAttrs2;
import com.elrorio.inet.sftp.v4.packets.SshFxpLstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpStat2;

import java.util.Date;

public class AttributesRequest4 extends AttributesRequest3 {
    protected SftpPacket getRequestPacket() {
        AttributePresenceFlags2 flags = new AttributePresenceFlags2();
        flags.setSizePresent();
        flags.setPermissionsPresent();
        flags.setModifyTimePresent();
        return followLink ?
            (SftpPacket) new SshFxpLstat2(path, flags) :
            (SftpPacket) new SshFxpStat2(path, flags);
    }

    protected boolean isValidResponse(SftpPacket response) {
        return response.getClass().equals(SshFxpAttrs2.class);
    }

    protected void processResponse(SftpPacket response) {
        SftpFileAttributes2 attrs = (SftpFileAttributes2) ((SshFxpAttrs2) response).getAttrs();

        // The directory flag is set from the file type on every reply. Size, permissions and time
        // are set only when their presence flags are on, and otherwise keep their previous values.
        isDirectory = new Boolean(attrs.getType() == JFileType.DIRECTORY);
        if (attrs.getFlags().isSizePresent()) {
            size = new Long(attrs.getSize());
        }
        if (attrs.getFlags().isPermissionsPresent()) {
            int owner = attrs.getPermissions().getOwnerPermission().intValue();
            int group = attrs.getPermissions().getGroupPermission().intValue();
            int other = attrs.getPermissions().getOtherPermission().intValue();
            // Packs the three permission digits into one decimal number, so owner 7, group 5 and
            // other 5 give 7*100 + 5*10 + 5 = 755.
            permissions = new Integer(owner * 100 + group * 10 + other);
        }
        if (attrs.getFlags().isAcModTimePresent()) {
            // The mtime is in seconds while Date takes milliseconds, hence the factor of 1000.
            modificationDate = new Date(attrs.getMtime() * 1000L);
        }
    }
}
