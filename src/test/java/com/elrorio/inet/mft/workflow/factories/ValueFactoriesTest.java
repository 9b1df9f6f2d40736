package com.elrorio.inet.mft.workflow.factories;

import com.elrorio.util.event.CommonEventContext;
import org.junit.Test;

import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ValueFactoriesTest {

    private final CommonEventContext context = new CommonEventContext("test");

    /** Each distinct %name% token of the parameter text is listed once, in order of first use; bare or unclosed percent signs are not tokens. */
    @Test
    public void replacementsListEachVariableTokenOnce() {
        StringFactory factory = new StringFactory(context);
        String text = "%dir%/%file%.%ext% 100% %dir% %a-b% %";
        String[] names = factory.getReplacements(Pattern.compile(AbstractValueFactory.VARIABLE_PATTERN).matcher(text));
        assertArrayEquals(new String[]{"%dir%", "%file%", "%ext%"}, names);
    }

    /** Each factory answers only requests for its own primitive type, so several can be bound side by side. */
    @Test
    public void factoriesSupportOnlyTheirOwnPrimitiveType() {
        assertTrue(new IntegerFactory(context).supports(int.class));
        assertFalse(new IntegerFactory(context).supports(long.class));
        assertTrue(new LongFactory(context).supports(long.class));
        assertTrue(new ShortFactory(context).supports(short.class));
        assertFalse(new ShortFactory(context).supports(int.class));
        assertTrue(new ByteFactory(context).supports(byte.class));
        assertTrue(new BooleanFactory(context).supports(boolean.class));
        assertTrue(new StringFactory(context).supports(String.class));
        assertFalse(new StringFactory(context).supports(Object.class));
    }

    /** Numeric text converts to the factory's type, and text outside that type's range is rejected. */
    @Test
    public void numericFactoriesConvertWithinRangeAndRejectOverflow() {
        assertEquals((byte) -128, new ByteFactory(context).create("-128"));
        assertEquals((short) 32767, new ShortFactory(context).create("32767"));
        assertEquals(Integer.MIN_VALUE, new IntegerFactory(context).create("-2147483648"));
        assertEquals(Long.MAX_VALUE, new LongFactory(context).create("9223372036854775807"));
        assertRejected(new ByteFactory(context), "128");
        assertRejected(new ShortFactory(context), "32768");
        assertRejected(new IntegerFactory(context), "2147483648");
        assertRejected(new LongFactory(context), "9223372036854775808");
        assertRejected(new IntegerFactory(context), "12abc");
    }

    /** A boolean parameter is true only for the text "true" in any case; anything else is false. */
    @Test
    public void booleanIsTrueOnlyForTrueInAnyCase() {
        BooleanFactory factory = new BooleanFactory(context);
        assertEquals(Boolean.TRUE, factory.create("TRUE"));
        assertEquals(Boolean.TRUE, factory.create("true"));
        assertEquals(Boolean.FALSE, factory.create("yes"));
        assertEquals(Boolean.FALSE, factory.create("1"));
    }

    private static void assertRejected(AbstractValueFactory factory, String text) {
        try {
            factory.create(text);
            fail("accepted " + text);
        } catch (NumberFormatException expected) {
        }
    }
}
