package com.elrorio.inet.mft.security;

import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.protocol.ConnectionPermissionRequest;
import com.elrorio.util.event.CommonEventContext;

import org.junit.Test;

public class MaxConcurrentConnectionsServiceTest {

    @Test
    public void deniesCheckedConnectionsOnceTheCountExceedsTheLimit() throws Exception {
        Domain domain = new Domain(new CommonEventContext("server"), "sales", "Sales");
        try {
            MaxConcurrentConnectionsService service = new MaxConcurrentConnectionsService(domain, 1);
            service.handle((UserConnectEvent) null);
            new ConnectionPermissionRequest(domain, "localhost", 21, true).fire();
            service.handle((UserConnectEvent) null);
            new ConnectionPermissionRequest(domain, "localhost", 21, false).fire();
            try {
                new ConnectionPermissionRequest(domain, "localhost", 21, true).fire();
                fail("second connection allowed");
            } catch (ConnectionPermissionRequest.TooManyConnectionsException expected) {
            }
        } finally {
            domain.destroy();
        }
    }
}
