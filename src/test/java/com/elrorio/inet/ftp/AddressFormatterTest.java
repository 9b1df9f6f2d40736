package com.elrorio.inet.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.net.TransportAddress;
import java.net.InetAddress;
import org.junit.Test;

public class AddressFormatterTest {

    @Test
    public void parsesAndFormatsThePortCommandArgument() throws Exception {
        AddressFormatter formatter = new AddressFormatter();
        TransportAddress address = formatter.parse(" 10, 0,200,255,4,1 ");

        assertArrayEquals(new byte[] {10, 0, (byte) 200, (byte) 255}, address.inetAddress().getAddress());
        assertEquals(4 * 256 + 1, address.getPort());
        assertEquals("10,0,200,255,4,1", formatter.format(address));
        assertEquals("10,0,200,255,255,255", formatter.format(new TransportAddress(address.inetAddress(), 65535)));
    }

    @Test
    public void refusesMalformedTextAndNonIpv4Addresses() throws Exception {
        AddressFormatter formatter = new AddressFormatter();
        for (String text : new String[] {"1,2,3,4,5", "1,2,3,4,5,6,7", "1,2,3,256,0,21", "1,2,x,4,0,21", "1,2,3,-1,0,21"}) {
            try {
                formatter.parse(text);
                fail(text);
            } catch (AddressFormatException expected) {
            }
        }
        try {
            formatter.format(new TransportAddress(InetAddress.getByAddress(new byte[16]), 21));
            fail();
        } catch (AddressFormatException expected) {
        }
    }
}
