package com.elrorio.inet.scp.protocol.marshaling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.scp.CommandOption;

import java.util.Arrays;

import org.junit.Test;

public class CommandLineTest {

    @Test
    public void keepsTheGivenOptionsInOrderAndDropsNullOnes() {
        CommandLine line = new CommandLine("/data/in", CommandOption.RECURSIVE, null, CommandOption.WRITE);
        assertEquals("/data/in", line.path);
        assertEquals(Arrays.asList(CommandOption.RECURSIVE, CommandOption.WRITE), line.options);
        assertTrue(line.contains(CommandOption.WRITE));
        assertFalse(line.contains(CommandOption.READ));
        assertTrue(new CommandLine("x").options.isEmpty());
    }
}
