package com.elrorio.inet.dns.record;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.elrorio.inet.dns.DnsInputStream;

public class MailExchangerComparatorTest {

    private static MailExchanger mx(int preference, String host) throws Exception {
        byte[] data = new byte[2 + 1 + host.length() + 1];
        data[0] = (byte) (preference >> 8);
        data[1] = (byte) preference;
        data[2] = (byte) host.length();
        for (int i = 0; i < host.length(); i++) {
            data[3 + i] = (byte) host.charAt(i);
        }
        MailExchanger exchanger = new MailExchanger();
        exchanger.init("example", 15, 1, 60, new DnsInputStream(data, 0, data.length));
        return exchanger;
    }

    @Test
    public void ordersByPreferenceLowestFirst() throws Exception {
        MailExchangerComparator comparator = new MailExchangerComparator();
        MailExchanger low = mx(5, "a");
        MailExchanger high = mx(300, "b");

        assertEquals(-1, comparator.compare(low, high));
        assertEquals(1, comparator.compare(high, low));
        assertEquals(0, comparator.compare(low, mx(5, "c")));

        List<MailExchanger> list = new ArrayList<MailExchanger>();
        list.add(high);
        list.add(mx(20, "m"));
        list.add(low);
        Collections.sort(list, comparator);
        assertEquals("a", list.get(0).getMX());
        assertEquals("m", list.get(1).getMX());
        assertEquals("b", list.get(2).getMX());
    }

    @Test
    public void otherObjectsCompareEqual() throws Exception {
        MailExchangerComparator comparator = new MailExchangerComparator();
        assertEquals(0, comparator.compare(mx(1, "a"), "text"));
        assertEquals(0, comparator.compare("text", mx(1, "a")));
    }
}
