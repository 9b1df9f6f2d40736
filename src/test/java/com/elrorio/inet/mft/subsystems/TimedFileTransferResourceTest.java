package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.resources.ResourceDescriptor;

import org.junit.Test;

public class TimedFileTransferResourceTest {

    private static <T> T stub(Class<T> type, final String method, final Object value) {
        return type.cast(Proxy.newProxyInstance(TimedFileTransferResourceTest.class.getClassLoader(), new Class[] {type},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals(method)) {
                            return value;
                        }
                        return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));
    }

    private static TimedFileTransferResource resource(Long timeToLive, FileTransfer transfer) {
        return new TimedFileTransferResource(stub(ResourceDescriptor.class, "getTimeToLive", timeToLive), transfer);
    }

    @Test
    public void expiresTwoSecondsBeforeItsTimeToLiveAndClosesWithItsTransfer() {
        FileTransfer idle = stub(FileTransfer.class, "isConnected", Boolean.FALSE);
        assertFalse(resource(null, idle).isExpired());
        assertFalse(resource(60000L, idle).isExpired());
        assertTrue(resource(1500L, idle).isExpired());
        assertSame(idle, resource(null, idle).getTransfer());

        // closed while its transfer is disconnected
        assertTrue(resource(null, idle).isClosed());
        assertFalse(resource(null, stub(FileTransfer.class, "isConnected", Boolean.TRUE)).isClosed());
    }
}
