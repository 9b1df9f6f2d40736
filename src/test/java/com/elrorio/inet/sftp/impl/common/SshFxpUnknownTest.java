package com.elrorio.inet.sftp.impl.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SshFxpUnknownTest {

    @Test
    public void copiesOnlyTheGivenSliceOfTheData() {
        byte[] buffer = {1, 2, 3, 4, 5};
        SshFxpUnknown message = new SshFxpUnknown(null, 9L, 200, buffer, 1, 3);
        buffer[2] = 99;
        assertArrayEquals(new byte[] {2, 3, 4}, message.getData());
        assertEquals(200, message.getType());
        assertEquals("200", message.getName());
    }

    @Test
    public void showsAtMostTenDataBytes() {
        byte[] data = new byte[12];
        data[0] = 0x0a;
        data[11] = (byte) 0xff;
        assertEquals("200  id=9; data=0a:00:00:00:00:00:00:00:00:00",
                new SshFxpUnknown(null, 9L, 200, data, 0, 12).toString());
        assertEquals(" id=1; data=0a:ff", new SshFxpUnknown(null, 1L, 7, new byte[] {0x0a, (byte) 0xff}, 0, 2)
                .getParametersString());
    }
}
