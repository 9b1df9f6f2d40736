package com.elrorio.inet.keys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

public class AddressTableRulesTest {

    @Test
    public void aKnownHostWithAnotherKeyIsNotTrustedAndClearingForgetsEveryHost() throws Exception {
        InetAddress host = InetAddress.getByAddress("localhost", new byte[] {127, 0, 0, 1});
        InetAddress other = InetAddress.getByAddress("localhost", new byte[] {127, 0, 0, 2});
        AddressTable table = new AddressTable();
        table.addEntry(host, "aa:bb");
        table.addEntry(host, "cc:dd");

        assertTrue(table.containsEntry(host, "cc:dd"));
        assertFalse(table.containsEntry(host, "ee:ff"));
        table.removeEntry(other, "aa:bb");
        table.removeEntry(host, "ee:ff");
        assertTrue(table.containsEntry(host, "aa:bb"));

        table.clear();
        assertFalse(table.containsEntry(host, "aa:bb"));
        assertFalse(table.addresses().hasNext());
    }
}
