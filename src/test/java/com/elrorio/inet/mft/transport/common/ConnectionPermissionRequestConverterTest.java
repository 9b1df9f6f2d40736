package com.elrorio.inet.mft.transport.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.ftp.server.DataConnectionPermissionRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.protocol.ConnectionPermissionRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.PermissionException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class ConnectionPermissionRequestConverterTest {

    private final Domain domain = new Domain("main", "test domain");
    private final CommonEventContext transport = new CommonEventContext("ftp");
    private final ConnectionPermissionRequestConverter converter = new ConnectionPermissionRequestConverter(domain);
    private final List<String> seen = new ArrayList<String>();
    private final PermissionException blocked = new ConnectionPermissionRequest.ConnectionNotAllowedException();

    @After
    public void destroyDomain() {
        domain.destroy();
    }

    private static Connection connection() {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
            (proxy, method, args) -> null);
    }

    @Test
    public void theDomainDecidesOnNewConnections() throws Exception {
        domain.bind(ConnectionPermissionRequest.class, new ConnectionPermissionRequest.Handler() {
            public void handle(ConnectionPermissionRequest request) {
                seen.add(request.getAddress() + ":" + request.getPort() + ":" + request.isConnectionLimitVerifiable());
                if (request.getAddress().startsWith("10.")) {
                    request.setDenied(blocked);
                }
            }
        });
        ConnectionPermissionRequest allowed = new ConnectionPermissionRequest(transport, "127.0.0.1", 2121, true);
        converter.handle(allowed);
        allowed.fire();
        ConnectionPermissionRequest denied = new ConnectionPermissionRequest(transport, "10.0.0.9", 2122, false);
        converter.handle(denied);
        try {
            denied.fire();
            fail("the domain's denial must carry over");
        } catch (PermissionException expected) {
            assertSame(blocked, expected);
        }
        assertEquals("[127.0.0.1:2121:true, 10.0.0.9:2122:false]", seen.toString());
    }

    @Test
    public void theDomainDecidesOnDataConnections() throws Exception {
        final Connection command = connection();
        final Connection data = connection();
        domain.bind(DataConnectionPermissionRequest.class, new DataConnectionPermissionRequest.Handler() {
            public void handle(DataConnectionPermissionRequest request) {
                assertSame(command, request.getCommandConnection());
                assertSame(data, request.getDataConnection());
                request.setDenied(blocked);
            }
        });
        DataConnectionPermissionRequest request = new DataConnectionPermissionRequest(transport, command, data);
        converter.handle(request);
        try {
            request.fire();
            fail("the domain's denial must carry over");
        } catch (PermissionException expected) {
            assertSame(blocked, expected);
        }
        DataConnectionPermissionRequest unchecked = new DataConnectionPermissionRequest(transport, command, data);
        Domain open = new Domain("other", "no rules");
        try {
            new ConnectionPermissionRequestConverter(open).handle(unchecked);
            unchecked.fire();
        } finally {
            open.destroy();
        }
    }
}
