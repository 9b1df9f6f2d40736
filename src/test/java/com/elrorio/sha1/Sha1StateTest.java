package com.elrorio.sha1;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Sha1StateTest {

    /** Pads a message of less than 56 bytes into one block and returns its 80-word schedule. */
    private static int[] paddedSchedule(String message) {
        byte[] block = new byte[Sha1State.BLOCK_SIZE];
        for (int i = 0; i < message.length(); i++) {
            block[i] = (byte) message.charAt(i);
        }
        block[message.length()] = (byte) 0x80;
        block[63] = (byte) (message.length() * 8);
        block[62] = (byte) ((message.length() * 8) >> 8);
        int[] schedule = new int[Sha1State.SCHEDULE_LENGTH];
        for (int i = 0; i < 16; i++) {
            schedule[i] = (block[4 * i] & 0xFF) << 24 | (block[4 * i + 1] & 0xFF) << 16
                    | (block[4 * i + 2] & 0xFF) << 8 | block[4 * i + 3] & 0xFF;
        }
        return schedule;
    }

    private static String digest(Sha1State state) {
        return String.format("%08x%08x%08x%08x%08x",
                state.getH0(), state.getH1(), state.getH2(), state.getH3(), state.getH4());
    }

    @Test
    public void compressesOnePaddedBlockToTheFips180DigestAndStartsAgainAfterReset() {
        Sha1State state = new Sha1State();
        state.processBlock(paddedSchedule("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", digest(state));

        state.reset();
        state.processBlock(paddedSchedule(""));
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", digest(state));
    }
}
