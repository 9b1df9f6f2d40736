/*
 * Builds the v4 SETSTAT packet for the request's path, carrying only its permissions with the file
 * type left UNKNOWN. Reply checks come from SetAttributesRequest3.
 */
package com.elrorio.inet.sftp.requests;

import com.elrorio.inet.file.JFilePermissions;
import com.elrorio.inet.file.JFileType;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.inet.sftp.v4.packets.SshFxpSetstat2;

public class SetAttributesRequest4 extends SetAttributesRequest3 {
  protected SftpPacket getRequestPacket() {
    SftpFileAttributes2 attributes = new SftpFileAttributes2();

    // permissions is read as three decimal digits for owner, group and other. For example, 754
    // gives 7, 5 and 4.
    JFilePermissions.Permission owner = new JFilePermissions.Permission(permissions.intValue() / 100);
    JFilePermissions.Permission group = new JFilePermissions.Permission(permissions.intValue() / 10 % 10);
    JFilePermissions.Permission other = new JFilePermissions.Permission(permissions.intValue() % 10);
    attributes.setPermissions(new JFilePermissions(JFileType.UNKNOWN, owner, group, other));

    return new SshFxpSetstat2(path, attributes);
  }
}
