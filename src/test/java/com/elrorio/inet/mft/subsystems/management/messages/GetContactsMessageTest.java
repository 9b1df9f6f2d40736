package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class GetContactsMessageTest {

    /** The request reaches its own handler with the domain it names, and an empty request names no domain. */
    @Test
    public void handsItselfToItsHandlerWithItsDomain() {
        List<GetContactsMessage> seen = new ArrayList<>();
        GetContactsMessage message = new GetContactsMessage("sales");
        message.accept((m, c) -> seen.add(m), null);
        assertEquals(1, seen.size());
        assertSame(message, seen.get(0));
        assertEquals("sales", seen.get(0).getDomainName());
        assertEquals("", new GetContactsMessage().getDomainName());
    }

    /** A request without a domain name is refused. */
    @Test
    public void nullDomainIsRefused() {
        try {
            new GetContactsMessage(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
