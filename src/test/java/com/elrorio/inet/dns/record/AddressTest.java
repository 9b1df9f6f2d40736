package com.elrorio.inet.dns.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

import com.elrorio.inet.dns.DnsInputStream;

public class AddressTest {

    @Test
    public void decodesTheFourOctetsOfAnARecordAsUnsignedValues() throws Exception {
        byte[] message = {
                4, 'h', 'o', 's', 't', 0,   // name
                0, 1, 0, 1,                 // type A, class IN
                0, 0, 1, 44,                // ttl 300
                0, 4, 127, (byte) 200, 0, 1 // data
        };
        DnsRecord record = new DnsInputStream(message, 0, message.length).readRecord();
        assertTrue(record instanceof Address);
        Address address = (Address) record;

        assertArrayEquals(new byte[] {127, (byte) 200, 0, 1}, address.getAddress());
        assertEquals(InetAddress.getByAddress(new byte[] {127, (byte) 200, 0, 1}), address.getInetAddress());
        assertEquals("host\tinternet address = 127.200.0.1", address.toString());
    }
}
