package com.elrorio.inet.dns;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DnsRequestTest {

    @Test
    public void turnsADottedAddressIntoItsReverseLookupNameAndLeavesHostNames() {
        assertEquals("17.2.0.192.in-addr.arpa", new DnsRequest("localhost", "192.0.2.17").getDomain());
        assertEquals("1.0.0.10.in-addr.arpa", new DnsRequest("localhost", "010.0.0.1").getDomain());
        assertEquals("www.example.com", new DnsRequest("localhost", "www.example.com").getDomain());
        assertEquals("mail.eu.example.com", new DnsRequest("localhost", "mail.eu.example.com").getDomain());
        assertEquals("10.0.0", new DnsRequest("localhost", "10.0.0").getDomain());

        DnsRequest request = new DnsRequest("localhost", "www.example.com", Dns.TYPE_ANY);
        request.setDomain("198.51.100.7");
        assertEquals("7.100.51.198.in-addr.arpa", request.getDomain());
    }
}
