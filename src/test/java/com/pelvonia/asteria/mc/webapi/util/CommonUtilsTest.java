package com.pelvonia.asteria.mc.webapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.mc.webapi.DataParseException;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void readsDatesAndTimesStrictlyAndWritesThemBack() throws Exception {
        assertEquals("2024-02-29 23:59:01", CommonUtils.formatTime(CommonUtils.parseTime("2024-02-29 23:59:01")));
        assertEquals("2024-02-29", CommonUtils.formatDate(CommonUtils.parseTime("2024-02-29 23:59:01")));
        assertTrue(CommonUtils.isLegalDate("2024-02-29"));
        assertFalse(CommonUtils.isLegalDate("2023-02-29"));
        assertFalse(CommonUtils.isLegalDate("2024-02-29x"));
        assertFalse(CommonUtils.isLegalTime("2024-02-29 24:61:00"));
        try {
            CommonUtils.parseDate("2024-13-01");
            fail("took month 13");
        } catch (DataParseException expected) {
        }
    }

    @Test
    public void convertsTheWebApiValueTexts() throws Exception {
        assertEquals(8080, CommonUtils.getIntegerByString(" 8080 ", "port"));
        try {
            CommonUtils.getIntegerByString("80a", "port");
            fail("took 80a");
        } catch (DataParseException e) {
            assertEquals("port : 80a", e.getMessage());
        }
        assertEquals(Arrays.asList("a", "", "b.c", ""), CommonUtils.getArrayFromString("a||b.c|", "|").getList());
        assertEquals("a|b", CommonUtils.getStringFromArray(CommonUtils.getArrayFromString("a|b", "|"), "|"));
        assertEquals("report.csv", CommonUtils.getFileNameFromPath("C:\\flows/out\\report.csv"));
        assertEquals(Locale.JAPAN, CommonUtils.getLocaleByString("ja_JP"));
        assertNull(CommonUtils.getLocaleByString(" "));
        assertEquals("Mon", CommonUtils.getDayOfWeekAsString(2));
        assertEquals(7, CommonUtils.getDayOfWeekAsInt("Sat"));
        assertEquals(-1, CommonUtils.getDayOfWeekAsInt("Monday"));
        assertEquals("suspended", CommonUtils.getServiceStatusString(11));
        assertEquals("stopped", CommonUtils.getServiceStatusString(0));
    }
}
