package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.event.AbstractEvent;

public class AddDirectoryMonitorCommand extends AbstractCommand {

    private static final Long DEFAULT_INTERVAL_SEC = new Long(1000 * 60 * 60);

    private static final long TIME_FACTOR = 1000L;
    private static final long QUOTA_FACTOR = 1024L * 1024;

    private static final PairOption NAME_OPTION = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption PATH_OPTION = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption DOMAIN_OPTION = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption INTERVAL_OPTION = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption QUOTA_OPTION = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption LATENCY_OPTION = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption OWNER_OPTION = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption ADD_OPTION = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption EDIT_OPTION = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption DELETE_OPTION = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption RECURSIVE_OPTION = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPTION = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(new Option[] {
            DOMAIN_OPTION,
            PATH_OPTION,
            HELP_OPTION,
            NAME_OPTION,
            INTERVAL_OPTION,
            QUOTA_OPTION,
            LATENCY_OPTION,
            OWNER_OPTION,
            ADD_OPTION,
            EDIT_OPTION,
            DELETE_OPTION,
            RECURSIVE_OPTION
    });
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
	private static final String[] messageStrings = {
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars(""))};

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (AbstractCommand.counter == 0) System.exit(1);
            }
            createCommand().execute();
            System.exit(0);
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(AddDirectoryMonitorCommand.messageStrings[8] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(AddDirectoryMonitorCommand.messageStrings[13]);
        System.out.println();
        System.out.println(AddDirectoryMonitorCommand.messageStrings[17]);
        System.out.println();
        System.out.println(AddDirectoryMonitorCommand.messageStrings[9]);
        System.out.println(AddDirectoryMonitorCommand.messageStrings[15]);
        System.out.println(AddDirectoryMonitorCommand.messageStrings[10]);
        System.out.println(AddDirectoryMonitorCommand.messageStrings[11]);
        System.out.println(AddDirectoryMonitorCommand.messageStrings[14]);
        System.out.println(AddDirectoryMonitorCommand.messageStrings[19]);
        System.out.println(AddDirectoryMonitorCommand.messageStrings[18]);
        System.out.println(AddDirectoryMonitorCommand.messageStrings[21]);
        System.out.println(AddDirectoryMonitorCommand.messageStrings[20]);
        System.out.println(AddDirectoryMonitorCommand.messageStrings[16]);
        System.out.println(AddDirectoryMonitorCommand.messageStrings[12]);
        System.out.println(AddDirectoryMonitorCommand.messageStrings[22]);
    }
    
   private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, AddDirectoryMonitorCommand.messageStrings[7]);
        String name = CMD.getOptionValue(NAME_OPTION);
        String path = CMD.getOptionValue(PATH_OPTION);
        boolean adding = CMD.isSet(ADD_OPTION);
        boolean editing = CMD.isSet(EDIT_OPTION);
        boolean deleting = CMD.isSet(DELETE_OPTION);
        boolean recursive = CMD.isSet(RECURSIVE_OPTION);

        long intervalMs = getLongValue(CMD, INTERVAL_OPTION, AddDirectoryMonitorCommand.messageStrings[4], DEFAULT_INTERVAL_SEC) * TIME_FACTOR;
        long quotaBytes = getLongValue(CMD, QUOTA_OPTION, AddDirectoryMonitorCommand.messageStrings[3], new Long(0)) * QUOTA_FACTOR;
        Long quota = quotaBytes != 0 ? new Long(quotaBytes) : null;

        Long latencyPeriod = getLongValue(CMD, LATENCY_OPTION, AddDirectoryMonitorCommand.messageStrings[6], null);
        latencyPeriod = latencyPeriod != null ? new Long(latencyPeriod.longValue() * TIME_FACTOR) : null;
        String owner = getStringValue(CMD, OWNER_OPTION, AddDirectoryMonitorCommand.messageStrings[5]);

        return new AddDirectoryMonitorCommand(getConfigFile(),
                domain,
                name,
                path,
                intervalMs,
                quota,
                latencyPeriod,
                owner,
                adding,
                editing,
                deleting,
                recursive);
    }

    private AddDirectoryMonitorCommand(String configFile,
                                       String domain,
                                       String name,
                                       String path,
                                       long interval,
                                       Long quota,
                                       Long latencyPeriod,
                                       String owner,
                                       boolean monitorAdding,
                                       boolean monitorEditing,
                                       boolean monitorDeleting,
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
        int count = AbstractCommand.counter;
        System.out.println(AddDirectoryMonitorCommand.messageStrings[2]);
        DirectoryMonitor monitor = new DirectoryMonitor(name, path, interval, monitorAdding, monitorEditing,
                monitorDeleting, monitorRecursive, quota != null ? new DirectoryQuota(quota.longValue()) : null,
                latencyPeriod, owner != null && owner.length() > 0 ? getAccount(domain, owner).getLogin() : null);
		manager.addDirectoryMonitor(domain, monitor);
        System.out.println(AddDirectoryMonitorCommand.messageStrings[1] + name + AddDirectoryMonitorCommand.messageStrings[0]);
        if (AbstractEvent.counter != 0) {
            count++;
            AbstractCommand.counter = count;
        }
    }

		// First pass of the string decoding: a single character gets an extra XOR.
		private static char[] xorChars(String value) {
			final char[] c = value.toCharArray();
			if (c.length < 2) {
				c[0] ^= 0x39;
			}
			return c;
		}

		// Second pass of the string decoding: XOR with a five-value repeating key.
		private static String decodeString(char[] string) {
			final int len = string.length;
			for (int i = 0; i < len; i++) {

				char arr = string[i];
				switch (i % 5) {
				case 0:
					arr ^= 61;

					break;
				case 1:
					arr ^= 30;

					break;
				case 2:
					arr ^= 45;

					break;

				case 3:
					arr ^= 81;

					break;
				default:
					arr ^= 57;

					break;
				}
				string[i] = arr;
			}
			return new String(string).intern();
		}
}
