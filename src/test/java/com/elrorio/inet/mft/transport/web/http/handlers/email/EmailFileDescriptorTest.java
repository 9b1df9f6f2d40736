package com.elrorio.inet.mft.transport.web.http.handlers.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

public class EmailFileDescriptorTest {

    @Test
    public void expiresOnceItsDateHasPassedAndIsIdentifiedByIdAlone() {
        EmailFileDescriptor live = new EmailFileDescriptor("a1");
        live.setExpirationDate(new Date(System.currentTimeMillis() + 3600000L));
        live.setRecipient("ann@example.com");
        assertFalse(live.isExpired());

        EmailFileDescriptor gone = new EmailFileDescriptor("a1");
        gone.setExpirationDate(new Date(System.currentTimeMillis() - 3600000L));
        assertTrue(gone.isExpired());

        assertEquals(live, gone);
        assertEquals(live.hashCode(), gone.hashCode());
        assertFalse(live.equals(new EmailFileDescriptor("a2")));

        try {
            live.setRecipient("");
            fail("blank recipient accepted");
        } catch (RuntimeException expected) {
        }
    }
}
