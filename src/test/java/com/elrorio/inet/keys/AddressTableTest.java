package com.elrorio.inet.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class AddressTableTest {

    private static List<Object> list(Iterator<?> iterator) {
        List<Object> items = new ArrayList<Object>();
        while (iterator.hasNext()) {
            items.add(iterator.next());
        }
        return items;
    }

    @Test
    public void keepsTheKeysAcceptedPerHostAndForgetsAHostWithItsLastKey() throws Exception {
        InetAddress v4 = InetAddress.getByAddress("localhost", new byte[] {127, 0, 0, 1});
        InetAddress v6 = InetAddress.getByAddress("localhost", new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1});
        AddressTable table = new AddressTable();
        assertTrue(table.addEntry(v4, "aa:bb"));
        assertTrue(table.addEntry(v4, "aa:bb"));
        assertTrue(table.addEntry(v4, "cc:dd"));
        assertEquals(2, list(table.entriesFor(v4)).size());
        assertFalse(table.containsEntry(v6, "aa:bb"));

        final List<String> asked = new ArrayList<String>();
        table.setListener(new AccessListener() {
            public void accessRequested(AccessRequest request) {
                asked.add(request.getFingerPrint());
                request.setAccepted(request.getFingerPrint().startsWith("ok"));
            }
        });
        assertFalse(table.addEntry(v6, "bad:key"));
        assertTrue(list(table.entriesFor(v6)).isEmpty());
        assertTrue(table.addEntry(v6, "ok:key"));
        assertEquals(2, asked.size());

        AddressTable copy = (AddressTable) table.clone();
        table.removeEntry(v4, "aa:bb");
        table.removeEntry(v4, "cc:dd");
        assertEquals(1, list(table.addresses()).size());
        assertTrue(copy.containsEntry(v4, "cc:dd"));
        assertEquals(2, list(copy.addresses()).size());
    }
}
