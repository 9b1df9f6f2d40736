package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.GoogleDriveReverseProxyDescriptor;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class ReverseProxyResourceTest {

    /** Testing a remote reverse proxy drops the remote directory the client sent before the service tests it. */
    @Test
    public void testOfRemoteProxyDropsRemoteDirectory() {
        FakeManagementService fake = new FakeManagementService();
        GoogleDriveReverseProxyDescriptor proxy = new GoogleDriveReverseProxyDescriptor();
        proxy.setRemoteDirectory(new RemoteDirectory.NullDirectory());

        assertEquals(200, new ReverseProxyResource("d", fake.service).test(proxy).getStatus());

        assertSame(proxy, fake.argsOf("testReverseProxy")[0]);
        assertSame(RemoteDirectory.NULL, proxy.getRemoteDirectory());
    }
}
