package com.elrorio.inet.gateway.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.gateway.operation.authentication.InvalidAuthenticationException;
import com.elrorio.util.MaintenanceFailureException;
import com.elrorio.util.ProtocolFailureException;
import com.elrorio.util.ServerFailureException;
import com.elrorio.util.TimeoutFailureException;
import java.io.IOException;
import org.junit.Test;

public class GatewayWrapperExceptionTest {

    private static void wrapsAs(Class<?> expected, Throwable failure) {
        GatewayWrapperException wrapped = GatewayWrapperException.wrap(failure);
        assertEquals(expected, wrapped.getClass());
        assertSame(failure, wrapped.getCause());
        assertEquals("down", wrapped.getMessage());
    }

    @Test
    public void eachFailureKindGetsItsOwnWrapper() {
        wrapsAs(ServerException.class, new ServerFailureException("down"));
        wrapsAs(MaintenanceException.class, new MaintenanceFailureException("down"));
        wrapsAs(TimeoutException.class, new TimeoutFailureException("down"));
        wrapsAs(ProtocolException.class, new ProtocolFailureException("down"));
        wrapsAs(GatewayWrapperException.class, new IOException("down"));
    }

    @Test
    public void keepsWrappersAndNamesTheRefusedAccount() {
        GatewayWrapperException already = new TimeoutException("late");
        assertSame(already, GatewayWrapperException.wrap(already));
        GatewayWrapperException refused = GatewayWrapperException.wrap(new InvalidAuthenticationException("alice"));
        assertEquals("alice", ((AuthenticationException) refused).accountName);
        assertEquals(IllegalStateException.class.getName(),
                GatewayWrapperException.wrap(new IllegalStateException()).getMessage());
    }
}
