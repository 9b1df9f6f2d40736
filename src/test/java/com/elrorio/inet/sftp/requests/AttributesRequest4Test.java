package com.elrorio.inet.sftp.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.sftp.v4.packets.AttributePresenceFlags2;
import com.elrorio.inet.sftp.v4.packets.SshFxpStat2;

import org.junit.Test;

public class AttributesRequest4Test {

    // Reading the answer needs JFileType, whose string table is emptied here, so only the request is tested.
    @Test
    public void asksForSizePermissionsAndModificationTimeOfThePath() {
        AttributesRequest4 request = new AttributesRequest4();
        request.setPath("/home/a.txt");
        SshFxpStat2 packet = (SshFxpStat2) request.getRequestPacket();
        assertEquals("/home/a.txt", packet.getPath());
        AttributePresenceFlags2 flags = packet.getFlags();
        assertTrue(flags.isSizePresent());
        assertTrue(flags.isPermissionsPresent());
        assertTrue(flags.isModifyTimePresent());
        assertFalse(flags.isAclPresent());
        assertFalse(flags.isOwnerGroupPresent());
    }
}
