package com.elrorio.inet.ssh.transport.mac;

import static org.junit.Assert.assertEquals;

import javax.crypto.Mac;

import org.junit.Test;

public class NullMacTest {

    /** The "none" MAC used before the first key exchange needs no key and adds no bytes to any packet. */
    @Test
    public void noneMacWorksWithoutKeyAndAddsNoBytes() {
        Mac mac = new NullMac();

        assertEquals(0, mac.getMacLength());
        mac.update(new byte[] {0, 0, 0, 1, 20});
        assertEquals(0, mac.doFinal().length);
        assertEquals(0, mac.doFinal(new byte[] {1, 2, 3}).length);
    }
}
