package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Timeout;

import java.util.List;

public class ShutdownCommand extends AbstractCommand {
    private static final long POLL_INTERVAL_MILLIS = 10000;
    private final ConfigFileArguments options;
    private List<String> pendingDomains;

    public static void main(String[] args) {
        try {
            ConfigFileArguments parms = ConfigFileArguments.parseArguments(args);
            new ShutdownCommand(parms).execute();
        } catch (Exception e) {
            System.out.println(stringTable[1] + e.getMessage());
        }
    }

    public ShutdownCommand(ConfigFileArguments options) throws ManagerException {
        super(options.configurationFile);
        this.options = options;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        initDomainsList();
        pauseDomains();
        waitUntilDomainsStopped();
        logOperationCompleted();
    }

    private void initDomainsList() throws Exception {
        pendingDomains = CollectionTools.newLinkedList();

        for (DomainDescriptor domainDescriptor : managerSubsystem.getAllDomains()) {
            pendingDomains.add(domainDescriptor.getName());
        }
    }

    private void pauseDomains() throws Exception {
        for (String domainName : pendingDomains) {
            managerSubsystem.pauseDomain(domainName);
            logDomainPaused(domainName);
        }
    }

    private void waitUntilDomainsStopped() throws Exception {
        while (!pendingDomains.isEmpty()) {
            new Timeout(POLL_INTERVAL_MILLIS).waitUntilExceeded();
            List<String> stoppedDomains = getStoppedDomains();
            pendingDomains.removeAll(stoppedDomains);
        }
    }

    private List<String> getStoppedDomains() throws ManagerException {
        List<String> stoppedDomains = CollectionTools.newLinkedList();
        for (String domainName : pendingDomains) {
            if (managerSubsystem.getDomainStatistics(domainName).getCurrentSessions() == 0) {
                managerSubsystem.stopDomain(domainName);
                stoppedDomains.add(domainName);
                logDomainStopped(domainName);
            }
        }
        return stoppedDomains;
    }

    private void logOperationStarted() {
        System.out.println(stringTable[2]);
    }

    private void logDomainPaused(String domainName) {
        System.out.printf(stringTable[4], domainName);
    }

    private void logDomainStopped(String domainName) {
        System.out.printf(stringTable[3], domainName);
    }

    private void logOperationCompleted() {
        System.out.println(stringTable[0]);
    }

    // single-character entries get an extra xor before decoding
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 122;
        }
        return chars;
    }

    // decodes a string table entry with a rotating five-value xor mask
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int r = i % 5;
            int mask = (r == 0) ? 51 : (r == 1) ? 12 : (r == 2) ? 69
                    : (r == 3) ? 25 : 122;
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
