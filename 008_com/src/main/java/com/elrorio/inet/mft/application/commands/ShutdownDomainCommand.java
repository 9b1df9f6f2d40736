package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.Timeout;

public class ShutdownDomainCommand extends AbstractCommand {
    private static final long POLL_INTERVAL_MILLIS = 10000;
    private final PairArguments options;

    public static void main(String[] args) {
        try {
            PairArguments parms = PairArguments.parseArguments(args);
            new ShutdownDomainCommand(parms).execute();
        } catch (Exception e) {
            System.out.println(stringTable[1] + e.getMessage());
        }
    }

    public ShutdownDomainCommand(PairArguments options)
            throws ManagerException {
        super(options.configurationFile);
        this.options = options;
    }

    @Override
    protected void process() throws Exception {
        assertDomainExists();
        logOperationStarted();
        pauseDomain();
        waitUntilDomainStopped();
        logOperationCompleted();
    }

    private void assertDomainExists() throws Exception {
        getDomainDescriptor(options.optionValue);
    }

    private void pauseDomain() throws Exception {
        managerSubsystem.pauseDomain(options.optionValue);
        logDomainPaused();
    }

    private void waitUntilDomainStopped() throws Exception {
        do {
            new Timeout(POLL_INTERVAL_MILLIS).waitUntilExceeded();
        } while (managerSubsystem.getDomainStatistics(options.optionValue)
                                 .getCurrentSessions() != 0);

        managerSubsystem.stopDomain(options.optionValue);
        logDomainStopped();
    }

    private void logOperationStarted() {
        System.out.printf(stringTable[2], options.optionValue);
    }

    private void logDomainPaused() {
        System.out.printf(stringTable[3], options.optionValue);
    }

    private void logDomainStopped() {
        System.out.printf(stringTable[0], options.optionValue);
    }

    private void logOperationCompleted() {
        System.out.printf(stringTable[4], options.optionValue);
    }

    // single-character entries get an extra xor before decoding
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 35;
        }
        return chars;
    }

    // decodes a string table entry with a rotating five-value xor mask
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int r = i % 5;
            int mask = (r == 0) ? 37 : (r == 1) ? 85 : (r == 2) ? 68
                    : (r == 3) ? 38 : 35;
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] stringTable = {
            unscramble(toScrambledChars("")), //0
            unscramble(toScrambledChars("")), //1
            unscramble(toScrambledChars("")), //2
            unscramble(toScrambledChars("")), //3
            unscramble(toScrambledChars("")), //4
    };
}
