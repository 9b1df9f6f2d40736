package com.elrorio.inet.scp.assemblers;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.scp.messages.TimeMessage;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TimeMessageAssemblerTest {

    @Test
    public void writesModificationThenAccessTimeInWholeSeconds() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TimeMessageAssembler().storeMessage(new TimeMessage(1500, 2999), out);
        assertEquals("T1 0 2 0\n", out.toString("US-ASCII"));
    }
}
