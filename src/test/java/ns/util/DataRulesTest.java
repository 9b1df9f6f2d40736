package ns.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DataRulesTest {

    @Test
    public void missingNumbersCountAsZeroAndOnlyTheStrictParserReportsBadOnes() throws Exception {
        assertEquals(0, Data.parseIntEx(null));
        assertEquals(0, Data.parseIntEx(""));
        assertEquals(-42, Data.parseIntEx("-42"));
        try {
            Data.parseIntEx("4x2");
            fail("not a number");
        } catch (NSException expected) {
        }
        assertEquals(0, Data.parseInt("4x2"));
    }

    @Test
    public void aNegativePartMakesTheAddressInvalid() {
        assertFalse(Data.isValidIP("10.-1.0.1"));
        assertEquals(-1, Data.intValue("10.-1.0.1"));
    }
}
