package com.elrorio.inet.mft.transport.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.FindAccountRequest;
import com.elrorio.inet.vfs.requests.CreateFilesystemRequest;

import org.junit.After;
import org.junit.Test;

public class FileSystemServiceTest {

    private final Domain domain = new Domain("sales", "");

    @After
    public void tearDown() {
        domain.destroy();
    }

    private Class<?> refusal(String login) {
        try {
            new CreateFilesystemRequest(domain, login, "secret").fire();
            fail("a file system was created for " + login);
            return null;
        } catch (CreateFilesystemRequest.CreationException e) {
            return e.getClass();
        }
    }

    /** A login without an account gets an account error, while a failing account lookup gets a file system error. */
    @Test
    public void unknownAccountAndLookupFailureGetTheirOwnErrors() {
        domain.bind(FindAccountRequest.class, (FindAccountRequest.Handler) request -> {
            if (request.getAccountName().equals("broken")) {
                throw new IllegalStateException("store down");
            }
        });
        domain.bind(CreateFilesystemRequest.class, new FileSystemService(domain));

        assertEquals(CreateFilesystemRequest.AccountException.class, refusal("ghost"));
        assertEquals(CreateFilesystemRequest.FilesystemException.class, refusal("broken"));
    }
}
