package com.elrorio.inet.ftp.common.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import org.junit.Test;

public class MdtmCommandTest {

    @Test
    public void datesWithMillisecondsUseTheLongForm() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date whole = utc.parse("20200102030405");
        Date fraction = new Date(whole.getTime() + 250);
        assertEquals("20200102030405", new MdtmCommand(null, "f", whole).getDateString());
        assertEquals("20200102030405.250", new MdtmCommand(null, "f", fraction).getDateString());
        assertNull(new MdtmCommand(null, "f", null).getDateString());
    }

    /** The time value is written in UTC, whatever the JVM's time zone. */
    @Test
    public void theTimeValueIsUtc() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            assertEquals("19700101000000", new MdtmCommand(null, "f", new Date(0)).getDateString());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
