package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.event.AbstractEvent;

public class AddDirectoryMonitorCommand extends AbstractCommand {

    private static final Long defaultInterval = new Long(60 * 60 * 1000);
    private static final long millisPerSecond = 1000;
    private static final long bytesPerMegabyte = 1024 * 1024;

    private static final PairOption directoryOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption patternOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption domainOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption intervalOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption quotaOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption timeoutOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption accountOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption subdirectoriesOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption filesOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption hiddenOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption emptyOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[] { domainOption, patternOption, helpOption, directoryOption, intervalOption, quotaOption, timeoutOption,
            accountOption, subdirectoriesOption, filesOption, hiddenOption, emptyOption });

    private final String directory;
    private final String pattern;
    private final long intervalMillis;
    private final Long quotaBytes;
    private final Long timeoutMillis;
    private final String accountLogin;
    private final String domainName;
    private final boolean includeEmpty;
    private final boolean includeFiles;
    private final boolean includeHidden;
    private final boolean includeSubdirectories;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                if (loopGuard != 0) {
                    AbstractCommand command = createCommand();
                    command.execute();
                    System.exit(0);
                }
            } else {
                AbstractCommand command = createCommand();
                command.execute();
                System.exit(0);
            }
        }
        catch (IllegalArgumentException e) {
            printUsage();
        }
        catch (Exception e) {
            System.out.println(messages[22] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[10]);
        System.out.println();
        System.out.println(messages[1]);
        System.out.println();
        System.out.println(messages[12]);
        System.out.println(messages[4]);
        System.out.println(messages[5]);
        System.out.println(messages[6]);
        System.out.println(messages[7]);
        System.out.println(messages[13]);
        System.out.println(messages[0]);
        System.out.println(messages[3]);
        System.out.println(messages[2]);
        System.out.println(messages[9]);
        System.out.println(messages[11]);
        System.out.println(messages[8]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, messages[21]);
        String directory = commandLine.getOptionValue(directoryOption);
        String pattern = commandLine.getOptionValue(patternOption);
        boolean includeSubdirectories = commandLine.isSet(subdirectoriesOption);
        boolean includeFiles = commandLine.isSet(filesOption);
        boolean includeHidden = commandLine.isSet(hiddenOption);
        boolean includeEmpty = commandLine.isSet(emptyOption);

        long intervalMillis = getLongValue(commandLine, intervalOption, messages[19], defaultInterval) * millisPerSecond;
        long quotaValue = getLongValue(commandLine, quotaOption, messages[17], new Long(0)) * bytesPerMegabyte;
        Long quotaBytes = quotaValue != 0 ? new Long(quotaValue) : null;
        Long timeoutMillis = getLongValue(commandLine, timeoutOption, messages[18], null);
        if (timeoutMillis != null) {
            timeoutMillis = new Long(timeoutMillis.longValue() * millisPerSecond);
        }
        String accountLogin = getStringValue(commandLine, accountOption, messages[20]);

        return new AddDirectoryMonitorCommand(getConfigFile(), domainName, directory, pattern, intervalMillis, quotaBytes, timeoutMillis, accountLogin, includeSubdirectories, includeFiles,
                includeHidden, includeEmpty);
    }

    private AddDirectoryMonitorCommand(String configFilePath, String domainName, String directory, String pattern, long intervalMillis, Long quotaBytes, Long timeoutMillis, String accountLogin,
            boolean includeSubdirectories, boolean includeFiles, boolean includeHidden, boolean includeEmpty) throws ManagerException {
        super(configFilePath);
        this.domainName = domainName;
        this.directory = directory;
        this.pattern = pattern;
        this.intervalMillis = intervalMillis;
        this.quotaBytes = quotaBytes;
        this.timeoutMillis = timeoutMillis;
        this.accountLogin = accountLogin;
        this.includeSubdirectories = includeSubdirectories;
        this.includeFiles = includeFiles;
        this.includeHidden = includeHidden;
        this.includeEmpty = includeEmpty;
    }

    @Override
    protected void process() throws Exception {
        int guard = loopGuard;
        System.out.println(messages[15]);

        DirectoryMonitor descriptor = new DirectoryMonitor(directory, pattern, intervalMillis, includeSubdirectories, includeFiles, includeHidden, includeEmpty, quotaBytes != null ? new DirectoryQuota(
                quotaBytes.longValue()) : null,
                timeoutMillis, accountLogin != null && accountLogin.length() > 0 ? getAccount(domainName, accountLogin).getLogin() : null);

        managerSubsystem.addDirectoryMonitor(domainName, descriptor);
        System.out.println(messages[14] + directory + messages[16]);
        if (AbstractEvent.guardFlag) {
            guard++;
            loopGuard = guard;
        }
    }

    /**
     * Flips the single character of a one-character string before it is unscrambled.
     */
    private static char[] toXorChars(final String s) {
        final char[] value = s.toCharArray();
        if (value.length < 2) {
            value[0] = (char) (value[0] ^ '\u006f');
        }
        return value;
    }

    /**
     * The decryption method - decrypts each character of the encrypted string
     * using simple XOR and returns the decrypted string instance.
     */
    private static String unscramble(final char[] value) {

        for (int i = 0, len = value.length; i < len; i++) {

            switch (i % 5) {
            case 0:
                value[i] = (char) (value[i] ^ '\u0061');
                break;
            case 1:
                value[i] = (char) (value[i] ^ '\u0063');
                break;
            case 2:
                value[i] = (char) (value[i] ^ '\u0019');
                break;
            case 3:
                value[i] = (char) (value[i] ^ '\u0073');
                break;
            default:
                value[i] = (char) (value[i] ^ '\u006f');
            }
        }
        return new String(value).intern();
    }

    private static final String[] messages = new String[] {
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars("")),
        unscramble(toXorChars(""))
    };
}
