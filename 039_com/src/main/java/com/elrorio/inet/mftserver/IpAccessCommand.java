package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SourceMarker
public class IpAccessCommand extends AbstractCommand {
    private static final String[] strings;

    static {
        String[] decoded = new String[39];
        int count = decodeStrings("", '!', 66, decoded, 0);
        decodeStrings("", '\u001f', 81, decoded, count);
        strings = decoded;
    }

    private static final Option DOMAIN_OPTION = new PairOption(strings[2], strings[21], false, Integer.MAX_VALUE);
    private static final Option IP_ADDRESS_OPTION = new PairOption(strings[18], strings[9], false, Integer.MAX_VALUE);
    private static final String BLOCK_OPT_VALUE = strings[29];
    private static final String UNBLOCK_OPT_VALUE = strings[14];
    private static final Option ACCESS_OPTION = new MutuallyExclusiveOption(new String[]{BLOCK_OPT_VALUE, UNBLOCK_OPT_VALUE}, false, Integer.MAX_VALUE);
    private static final Option LIST_OPTION = new SingleOption(strings[12], false, Integer.MAX_VALUE);
    private static final Option HELP_OPTION = new SingleOption(strings[33], false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(DOMAIN_OPTION, IP_ADDRESS_OPTION, ACCESS_OPTION, LIST_OPTION, HELP_OPTION);

    private String domain;
    private String ipAddress;
    private boolean allowed;

    public static void main(String[] args) throws Exception {
        boolean bool = ServerComponents.isUninitialized();
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (!bool) {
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
            System.out.println(strings[8]);
            e.printStackTrace(System.out);
        }

        System.exit(1);
    }

    private static IpAccessCommand createCommand() throws Exception {
        boolean b = ServerComponents.isInitialized();

        String domain = getStringValue(CMD, DOMAIN_OPTION, strings[38]);
        try {
            if (CMD.isSet(LIST_OPTION))
                return new IpAccessCommand(getConfigurationFile(), domain);
        } catch (Exception e) {
            throw asException(e);
        }

        String ipAddress = getStringValue(CMD, IP_ADDRESS_OPTION, strings[31]);

        String access = "";
        while (true) {
            if (!access.equals(strings[15]) && !access.equals(strings[32])) {
                access = getStringValue(CMD, ACCESS_OPTION,
                        strings[11] + ipAddress + strings[22] + BLOCK_OPT_VALUE + strings[17] + UNBLOCK_OPT_VALUE + strings[3]);
                if (!b)
                    continue;
            }
            return new IpAccessCommand(getConfigurationFile(), domain, ipAddress, UNBLOCK_OPT_VALUE.equals(access));
        }
    }

    private static void printUsage() {
        System.out.println(strings[26]);
        System.out.println();
        System.out.println(strings[34] + CMD);
        System.out.println();
        System.out.println(strings[20]);
        System.out.println();
        System.out.println(strings[1]);
        System.out.println(strings[24]);
        System.out.println(strings[13]);
        System.out.println(strings[37]);
        System.out.println(strings[10]);
        System.out.println(strings[6]);
    }

    public IpAccessCommand(String configurationFile, String domain) throws Exception {
        this(configurationFile, domain, null, false);
    }

    public IpAccessCommand(String configurationFile, String domain, String ipAddress, boolean allowed) {
        super(configurationFile);
        this.domain = domain;
        this.ipAddress = ipAddress;
        this.allowed = allowed;
    }

    @Override
    protected void process() throws Exception {
        assertValidDomain(domain);
        boolean bool = ServerComponents.isInitialized();

        LinkedList list = new LinkedList(Arrays.asList(client.getIpAccessRules(domain)));

        if (ipAddress != null) {
            System.out.println(strings[25]);
            IPAccessRule rule = findIpAccessRule(list, ipAddress);
            if (rule == null) {
                if (!allowed) {
                    rule = new IPAccessRule();
                    rule.setAddressMask(ipAddress);
                    list.addFirst(rule);
                }
                if (allowed || bool)
                    throw new Exception(strings[35] + ipAddress + strings[0]);
            }
            rule.setAllowed(allowed);
            client.setIpAccessRules(domain, (IPAccessRule[]) list.toArray(new IPAccessRule[list.size()]));
            System.out.println((strings[28] + ipAddress + strings[27] + (allowed ? strings[5] : strings[4])) + "");
            if (!bool)
                return;
        }
        printAccessList(list);
    }

    private IPAccessRule findIpAccessRule(List list, String ipAddress) throws Exception {
        boolean bool = ServerComponents.isInitialized();
        for (IPAccessRule rule : (List<IPAccessRule>) list) {
            if (rule.getAddressMask().equals(ipAddress))
                return rule;
            if (bool)
                break;
        }
        return null;
    }

    private void printAccessList(List list) {
        System.out.println(strings[23]);
        boolean b = ServerComponents.isUninitialized();
        Iterator iterator = list.iterator();

        do {
            if (!iterator.hasNext())
                return;

            IPAccessRule rule = (IPAccessRule) iterator.next();
            System.out.println();
            System.out.println(strings[36] + rule.getAddressMask());
            System.out.println(strings[30] + ((rule.isAllowed() ? strings[19] : strings[7])));
            System.out.println(strings[16] + rule.getReason());
        } while (b);
    }

    private void assertValidDomain(String domain) throws Exception {
        descriptorOf(domain);
    }

    private static Exception asException(Exception e) {
        return e;
    }

    // Unpacks the XOR-masked segments of packed (each after the first prefixed by its length) into target
    // from offset on and returns the next free index.
    private static int decodeStrings(String packed, char firstLength, int key, String[] target, int offset) {
        int length = packed.length();
        char segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            target[offset++] = new String(chars).intern();
            if ((index += segmentLength) >= length) {
                return offset;
            }
            segmentLength = packed.charAt(index);
        }
    }
}
