package ns.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Test;

public class NSExceptionTest {

    private static NSException rethrown(Exception cause) {
        try {
            NSException.rethrow(cause, "source");
        } catch (NSException e) {
            return e;
        }
        fail("rethrow must throw");
        return null;
    }

    @Test
    public void rethrowClassifiesTheCauseAndKeepsItNested() {
        FileNotFoundException missing = new FileNotFoundException("a.txt");
        NSException e = rethrown(missing);
        assertEquals("fileNotFound", e.getMessage());
        assertEquals(NSException.NSERR_INTERNAL, e.getReason());
        assertSame(missing, e.getNestedException());

        e = rethrown(new IOException("disk"));
        assertEquals("inputOutError", e.getMessage());
        assertEquals(NSException.NSERR_IOERROR, e.getReason());

        e = rethrown(new IllegalStateException("x"));
        assertEquals("internalError", e.getMessage());
        assertEquals(NSException.NSERR_INTERNAL, e.getReason());
        assertEquals(NSException.ERROR, e.getSeverity());
    }

    @Test
    public void localizedMessagePrefixesLaterKeysAndAppendsTheNestedMessage() {
        NSException e = new NSException(NSException.ERROR, "key", new IOException("disk full"));
        e.addMessage("first");
        e.addMessage("second");
        assertEquals("first", e.getKey());
        String message = e.getLocalizedMessage();
        assertTrue(message, message.startsWith("second: first"));
        assertTrue(message, message.endsWith(" (disk full)"));
        assertEquals("", new NSException(NSException.ERROR, "key").getLocalizedMessage());
    }
}
