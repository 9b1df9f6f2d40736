package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;

import org.junit.Test;

public class IpAccessResourceTest {

    @Test
    public void refusesToReadOrWriteTheRulesWithoutAManagementSession() {
        IpAccessResource resource = new IpAccessResource("example", null);
        try {
            resource.list();
            fail("listed the rules unauthenticated");
        } catch (RestOperationException e) {
            assertEquals("Not authenticated", e.getMessage());
        }
        try {
            resource.set(new IPAccessRule[0]);
            fail("replaced the rules unauthenticated");
        } catch (RestOperationException e) {
            assertEquals("Not authenticated", e.getMessage());
        }
    }
}
