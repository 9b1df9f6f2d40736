package ns.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataTest {

    @Test
    public void validatesDottedAddressesAndConvertsThemToNumbersAndBack() throws Exception {
        assertTrue(Data.isValidIP("192.0.2.17"));
        assertFalse(Data.isValidIP("192.0.2.256"));
        assertFalse(Data.isValidIP("192.0.2"));
        assertFalse(Data.isValidIP("192.0.two.17"));

        int address = Data.intValue("192.0.2.17");
        assertEquals(0xC0000211, address);
        assertEquals("192.0.2.17", Data.strValue(address));
        // the NS protocol carries the address with its bytes swapped
        assertEquals(0x110200C0, Data.intValueEx("192.0.2.17"));
        assertEquals((short) 0x5000, Data.ntonss((short) 0x0050));
    }
}
