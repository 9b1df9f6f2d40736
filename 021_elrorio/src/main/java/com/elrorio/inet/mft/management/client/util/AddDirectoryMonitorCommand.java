package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.event.Event;

public class AddDirectoryMonitorCommand extends AbstractCommand {

    private static final Long DEFAULT_INTERVAL_SEC = new Long(1000 * 60 * 60);
    private static final long TIME_FACTOR = 1000L;
    private static final long QUOTA_FACTOR = 1024 * 1024L;

    private static final PairOption NAME_OPTION = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), true, Integer.MAX_VALUE);

    private static final PairOption PATH_OPTION = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), true, Integer.MAX_VALUE);

    private static final PairOption DOMAIN_OPTION = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final PairOption INTERVAL_OPTION = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final PairOption QUOTA_OPTION = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final PairOption LATENCY_OPTION = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final PairOption OWNER_OPTION = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final SingleOption ADD_OPTION = new SingleOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final SingleOption EDIT_OPTION = new SingleOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final SingleOption DELETE_OPTION = new SingleOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final SingleOption RECURSIVE_OPTION = new SingleOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final SingleOption HELP_OPTION = new SingleOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[] {
            DOMAIN_OPTION, PATH_OPTION, HELP_OPTION, NAME_OPTION,
            INTERVAL_OPTION, QUOTA_OPTION, LATENCY_OPTION,
            OWNER_OPTION, ADD_OPTION, EDIT_OPTION, DELETE_OPTION,
            RECURSIVE_OPTION});

    public static void main(String[] a) {
        try {
            CMD.setArguments(a);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (AbstractCommand.controlFlag != 0) {
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                createCommand().execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(messages[22] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {

        System.out.println(messages[7]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println();
        System.out.println(messages[4]);
        System.out.println(messages[9]);
        System.out.println(messages[11]);
        System.out.println(messages[1]);
        System.out.println(messages[8]);
        System.out.println(messages[5]);
        System.out.println(messages[2]);
        System.out.println(messages[13]);
        System.out.println(messages[10]);
        System.out.println(messages[0]);
        System.out.println(messages[12]);
        System.out.println(messages[6]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, messages[20]);
        String name = CMD.getOptionValue(NAME_OPTION);
        String path = CMD.getOptionValue(PATH_OPTION);
        boolean a = CMD.isSet(ADD_OPTION);
        boolean e = CMD.isSet(EDIT_OPTION);
        boolean d = CMD.isSet(DELETE_OPTION);
        boolean r = CMD.isSet(RECURSIVE_OPTION);
        long interval = getLongValue(CMD, INTERVAL_OPTION, messages[18], DEFAULT_INTERVAL_SEC).longValue() * TIME_FACTOR;
        long quota = getLongValue(CMD, QUOTA_OPTION, messages[17], new Long(0)).longValue() * QUOTA_FACTOR;
        Long a_quota = quota != 0 ? new Long(quota) : null;
        Long latency = getLongValue(CMD, LATENCY_OPTION, messages[21], null);
        if (latency != null) {
            latency = new Long(latency.longValue() * TIME_FACTOR);
        }
        String owner = getStringValue(CMD, OWNER_OPTION, messages[19]);
        return new AddDirectoryMonitorCommand(getConfigFile(), domain,
                name, path, interval, a_quota, latency, owner, a, e, d, r);
    }

    private final String domain;
    private final String name;
    private final String path;
    private final long interval;
    private final Long quota;
    private final Long latencyPeriod;
    private final String owner;
    private final boolean monitorAdding;
    private final boolean monitorEditing;
    private final boolean monitorDeleting;
    private final boolean monitorRecursive;

    private AddDirectoryMonitorCommand(String configFile, String domain,
               String name, String path, long interval, Long quota,
               Long latencyPeriod, String owner, boolean monitorAdding,
               boolean monitorEditing, boolean monitorDeleting,
               boolean monitorRecursive) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.name = name;
        this.path = path;
        this.interval = interval;
        this.quota = quota;
        this.latencyPeriod = latencyPeriod;
        this.owner = owner;
        this.monitorAdding = monitorAdding;
        this.monitorEditing = monitorEditing;
        this.monitorDeleting = monitorDeleting;
        this.monitorRecursive = monitorRecursive;
    }

    @Override
    protected void process() throws Exception {
        int loopFlag = AbstractCommand.controlFlag;
        System.out.println(messages[16]);
        DirectoryMonitor directoryMonitor =
            new DirectoryMonitor(
                name, path, interval, monitorAdding, monitorEditing, monitorDeleting,
                monitorRecursive, quota != null ? new DirectoryQuota(quota.longValue()) : null,
                latencyPeriod, owner != null && owner.length() > 0 ? getAccount(domain, owner).getLogin() : null);
        manager.addDirectoryMonitor(domain, directoryMonitor);
        System.out.println(messages[15] + name + messages[14]);
        if (Event.controlFlag != 0) {
            loopFlag++;
            AbstractCommand.controlFlag = loopFlag;
        }
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 21);
        }
        return charArray;
    }

    private static String decodeString(char[] chars) {
        char[] temp = chars;
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    {
                        key = 8;
                        break;
                    }
                case 1:
                    {
                        key = 53;
                        break;
                    }
                case 2:
                    {
                        key = 28;
                        break;
                    }
                case 3:
                    {
                        key = 60;
                        break;
                    }
                default:
                    {
                        key = 21;
                    }
            }
            temp[i] = (char) (temp[i] ^ key);
        }
        return new String(temp).intern();
    }
    private static final String[] messages = { decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};

}
