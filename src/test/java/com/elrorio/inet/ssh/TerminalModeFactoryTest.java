package com.elrorio.inet.ssh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TerminalModeFactoryTest {

    private final TerminalModeFactory factory = new TerminalModeFactory(new TerminalModeAssembler[0]);

    /** The encoded modes always end with the TTY_OP_END byte 0, and decoding stops at that byte or at the end of the data. */
    @Test
    public void encodingEndsWithTtyOpEndAndDecodingStopsThere() {
        assertArrayEquals(new byte[] {0}, factory.storeModes(new TerminalMode[0]));
        assertEquals(0, factory.restoreModes(new byte[] {0, 53, 1}).length);
        assertEquals(0, factory.restoreModes(new byte[0]).length);
    }

    /** A mode code or a mode class without an assembler is refused, not skipped. */
    @Test
    public void unknownModeCodesAndClassesAreRefused() {
        try {
            factory.restoreModes(new byte[] {53, 0, 0, 0, 1, 0});
            fail("unknown opcode accepted");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        try {
            factory.storeModes(new TerminalMode[] {new EchoMode(true)});
            fail("mode without assembler encoded");
        } catch (RuntimeException expected) {
            // refused
        }
    }
}
