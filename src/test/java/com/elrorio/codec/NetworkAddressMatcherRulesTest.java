package com.elrorio.codec;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Test;

public class NetworkAddressMatcherRulesTest {

    @Test
    public void aLocalMacMatchesWithDashesAndInAnyCaseAmongOtherEntries() throws Exception {
        byte[] mac = null;
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] address = ni.getHardwareAddress();
            if (address != null && address.length > 0) {
                mac = address;
                break;
            }
        }
        assumeTrue("no interface with a hardware address here", mac != null);
        StringBuilder dashed = new StringBuilder();
        for (byte b : mac) {
            dashed.append(dashed.length() > 0 ? "-" : "").append(String.format("%02x", b & 0xFF));
        }
        assertTrue(NetworkAddressMatcher.matchesLocalMac("not-a-mac," + dashed));
        assertTrue(NetworkAddressMatcher.matchesLocalMac(dashed.toString().replace('-', ':').toUpperCase()));
    }
}
