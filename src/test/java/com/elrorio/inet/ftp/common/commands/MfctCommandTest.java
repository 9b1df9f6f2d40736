package com.elrorio.inet.ftp.common.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class MfctCommandTest {

    @Test
    public void sendsWholeSecondsInTheShortFormAndOtherTimesWithMilliseconds() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date whole = utc.parse("20200131235959");
        MfctCommand command = new MfctCommand(null, whole, "dir/a b.txt");
        assertEquals("20200131235959", command.getDateString());
        assertEquals("date=20200131235959; pathname=dir/a b.txt", command.getParametersString());

        Date withMillis = new Date(whole.getTime() + 7);
        assertEquals("20200131235959.007", new MfctCommand(null, withMillis, "f").getDateString());
    }

    @Test
    public void refusesAMissingDateOrPathname() {
        Object[][] bad = {{null, "f"}, {new Date(0), ""}, {new Date(0), null}};
        for (Object[] args : bad) {
            try {
                new MfctCommand(null, (Date) args[0], (String) args[1]);
                fail();
            } catch (RuntimeException expected) {
                // refused
            }
        }
    }
}
