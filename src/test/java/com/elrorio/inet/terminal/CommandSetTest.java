package com.elrorio.inet.terminal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.terminal.commands.CANCommand;
import com.elrorio.inet.terminal.commands.CRCommand;
import com.elrorio.inet.terminal.commands.DSRCommand;
import com.elrorio.inet.terminal.commands.LFCommand;
import com.elrorio.inet.terminal.commands.NullCommand;

import org.junit.Test;

public class CommandSetTest {

    @Test
    public void mapsTheStandardControlCharsAndNeverReplacesAMapping() {
        CommandSet set = new CommandSet("test");
        assertSame(LFCommand.getInstance(), set.getCommand("\014"));
        assertSame(CANCommand.getInstance(), set.getCommand("\032"));
        assertSame(NullCommand.getInstance(), set.getCommand("\033[6n"));
        assertTrue(set.isControlChar('\033'));
        assertFalse(set.isControlChar('A'));

        assertFalse(set.addCommand("\r", LFCommand.getInstance()));
        assertSame(CRCommand.getInstance(), set.getCommand("\r"));
        assertTrue(set.addCommand(DSRCommand.CANONICAL_FORM, DSRCommand.getInstance()));
        assertSame(DSRCommand.getInstance(), set.getCommand("\033[n"));

        assertTrue(set.removeCommand("\r"));
        assertFalse(set.removeCommand("\r"));
        assertSame(NullCommand.getInstance(), set.getCommand("\r"));
    }
}
