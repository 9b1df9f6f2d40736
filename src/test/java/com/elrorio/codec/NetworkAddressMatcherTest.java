package com.elrorio.codec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetworkAddressMatcherTest {

    @Test
    public void matchesWhenAnyListedHostIsALocalAddressOrNoneIsListed() throws Exception {
        assertTrue(NetworkAddressMatcher.matchesLocalAddress(""));
        assertTrue(NetworkAddressMatcher.matchesLocalAddress("   "));
        assertTrue(NetworkAddressMatcher.matchesLocalAddress("localhost"));
    }

    @Test
    public void matchesMacAddressesOnlyWhenListedOrNoneIsListed() throws Exception {
        assertTrue(NetworkAddressMatcher.matchesLocalMac(null));
        assertFalse(NetworkAddressMatcher.matchesLocalMac("not-a-mac,also-not-a-mac"));
    }
}
