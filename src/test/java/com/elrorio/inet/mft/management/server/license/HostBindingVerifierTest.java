package com.elrorio.inet.mft.management.server.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elrorio.inet.mft.management.licensing.License;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.PermissionException;

import org.junit.Test;

public class HostBindingVerifierTest {

    private static PermissionException denial(CommonEventContext context, String host) {
        try {
            new VerifyLicenseRequest(context, new License("mft", "Owner", "server", host, null)).fire();
            return null;
        } catch (PermissionException e) {
            return e;
        }
    }

    @Test
    public void acceptsUnboundAndLocalHostsAndDeniesOthers() {
        CommonEventContext context = new CommonEventContext("server");
        new HostBindingVerifier(context);

        assertNull(denial(context, null));
        assertNull(denial(context, "127.0.0.1"));
        // a documentation-only address, never bound to a local interface; it is only parsed
        assertEquals("Bad license host.", denial(context, "192.0.2.1").getMessage());
        // a malformed literal fails to resolve without any lookup: the license is denied
        PermissionException failed = denial(context, "[::1");
        assertNotNull(failed);
        assertNotNull(failed.getCause());
    }
}
