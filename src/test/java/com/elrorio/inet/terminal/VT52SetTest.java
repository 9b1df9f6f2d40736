package com.elrorio.inet.terminal;

import com.elrorio.inet.terminal.commands.CUDCommand;
import com.elrorio.inet.terminal.commands.CUFCommand;
import com.elrorio.inet.terminal.commands.CUUCommand;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class VT52SetTest {

    @Test
    public void mapsVt52EscapeSequencesToCursorCommands() {
        VT52Set set = VT52Set.getInstance();
        assertEquals("VT52", set.getName());
        assertSame(CUUCommand.getInstance(), set.getCommand("\033A"));
        assertSame(CUDCommand.getInstance(), set.getCommand("\033B"));
        assertSame(CUFCommand.getInstance(), set.getCommand("\033C"));
        // ANSI form of the same command is not part of the VT52 set
        assertNotSame(CUUCommand.getInstance(), set.getCommand("\033[A"));
    }
}
