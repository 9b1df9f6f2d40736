package com.elrorio.inet.vfs.requests;

import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class CreateFilesystemRequestTest {

    @Test
    public void fireFailsWhenNoHandlerAnswers() throws Exception {
        CommonEventContext context = new CommonEventContext("fs");
        final int[] calls = {0};
        context.bind(CreateFilesystemRequest.class, (CreateFilesystemRequest.Handler) request -> calls[0]++);
        try {
            new CreateFilesystemRequest(context, "alice", "secret").fire();
            fail();
        } catch (HandleException expected) {
        }
        assertEquals(1, calls[0]);
    }

    @Test
    public void errorSetByTheFirstHandlerIsThrownAndLaterHandlersAreSkipped() {
        CommonEventContext context = new CommonEventContext("fs");
        final CreateFilesystemRequest.AccountException error = new CreateFilesystemRequest.AccountException();
        final int[] laterCalls = {0};
        context.bind(CreateFilesystemRequest.class, (CreateFilesystemRequest.Handler) request -> request.setError(error));
        context.bind(CreateFilesystemRequest.class, (CreateFilesystemRequest.Handler) request -> laterCalls[0]++);
        try {
            new CreateFilesystemRequest(context, "alice", "secret").fire();
            fail();
        } catch (CreateFilesystemRequest.CreationException expected) {
            assertSame(error, expected);
        }
        assertEquals(0, laterCalls[0]);
    }

    @Test
    public void setValuesNeedsAnAccountAndSetErrorNeedsAnError() {
        CreateFilesystemRequest request = new CreateFilesystemRequest(new CommonEventContext("fs"), "alice", "secret");
        VirtualFileSystem fileSystem = (VirtualFileSystem) Proxy.newProxyInstance(VirtualFileSystem.class.getClassLoader(),
                new Class[]{VirtualFileSystem.class}, (proxy, method, args) -> null);
        try {
            request.setValues(null, null, fileSystem);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            request.setError(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
