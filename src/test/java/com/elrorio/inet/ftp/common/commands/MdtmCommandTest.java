package com.elrorio.inet.ftp.common.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

public class MdtmCommandTest {

    @Test
    public void datesWithMillisecondsUseTheLongForm() throws Exception {
        Date whole = new SimpleDateFormat("yyyyMMddHHmmss").parse("20200102030405");
        Date fraction = new Date(whole.getTime() + 250);
        assertEquals("20200102030405", new MdtmCommand(null, "f", whole).getDateString());
        assertEquals("20200102030405.250", new MdtmCommand(null, "f", fraction).getDateString());
        assertNull(new MdtmCommand(null, "f", null).getDateString());
    }
}
