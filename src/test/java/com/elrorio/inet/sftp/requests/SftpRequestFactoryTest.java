package com.elrorio.inet.sftp.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.v4.packets.SshFxpName2;

import java.util.Collections;

import org.junit.Test;

public class SftpRequestFactoryTest {

    private final SftpRequestFactory factory = new SftpRequestFactory(new RequestFactory[] {
            new RequestFactory4(), new RequestFactory1(), new RequestFactory3(), new RequestFactory2()});

    @Test
    public void usesTheRequestsOfTheHighestVersionTheSessionSupports() {
        assertEquals(RealPathRequest.class, factory.getRealPathRequest(1).getClass());
        assertEquals(RealPathRequest.class, factory.getRealPathRequest(2).getClass());
        assertEquals(RealPathRequest3.class, factory.getRealPathRequest(3).getClass());
        assertEquals(RealPathRequest4.class, factory.getRealPathRequest(6).getClass());
        assertEquals(AttributesRequest3.class, factory.getAttributesRequest(3).getClass());
        assertEquals(SetAttributesRequest4.class, factory.getSetAttributesRequest(4).getClass());
        try {
            factory.getRealPathRequest(0);
            fail("made a request for version 0");
        } catch (IllegalArgumentException e) {
            assertEquals("unsupported protocol version: 0", e.getMessage());
        }
    }

    @Test
    public void eachVersionTakesOnlyANameReplyOfItsOwnFormatWithAtLeastOneName() {
        SshFxpName v1 = new SshFxpName(Collections.singletonList(new SftpName("/home/bob", "bob", new SftpFileAttributes())));

        RealPathRequest request1 = factory.getRealPathRequest(1);
        assertTrue(request1.isValidResponse(v1));
        assertFalse(request1.isValidResponse(new SshFxpName(Collections.emptyList())));
        request1.processResponse(v1);
        assertEquals("/home/bob", request1.getRealPath());

        RealPathRequest request4 = factory.getRealPathRequest(4);
        assertFalse(request4.isValidResponse(v1));
        assertFalse(request4.isValidResponse(new SshFxpName2(Collections.emptyList())));
    }
}
