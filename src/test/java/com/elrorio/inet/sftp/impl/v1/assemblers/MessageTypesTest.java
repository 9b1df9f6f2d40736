package com.elrorio.inet.sftp.impl.v1.assemblers;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;

import org.junit.Test;

public class MessageTypesTest {

    /** Each version 1 assembler answers for the packet type number that the SFTP protocol gives its message. */
    @Test
    public void eachAssemblerOwnsItsProtocolPacketType() {
        SshFxpAssembler[] assemblers = {
            new SshFxpOpenAssembler(), new SshFxpCloseAssembler(), new SshFxpReadAssembler(),
            new SshFxpWriteAssembler(), new SshFxpLstatAssembler(), new SshFxpFstatAssembler(),
            new SshFxpSetstatAssembler(), new SshFxpFsetstatAssembler(), new SshFxpOpendirAssembler(),
            new SshFxpReaddirAssembler(), new SshFxpRemoveAssembler(), new SshFxpMkdirAssembler(),
            new SshFxpRmdirAssembler(), new SshFxpRealpathAssembler(), new SshFxpStatAssembler(),
            new SshFxpStatusAssembler(), new SshFxpHandleAssembler(), new SshFxpDataAssembler(),
            new SshFxpNameAssembler(), new SshFxpAttrsAssembler()};
        int[] types = {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 101, 102, 103, 104, 105};
        for (int i = 0; i < assemblers.length; i++) {
            assertEquals(assemblers[i].getClass().getSimpleName(), types[i], assemblers[i].getMessageType());
        }
    }
}
