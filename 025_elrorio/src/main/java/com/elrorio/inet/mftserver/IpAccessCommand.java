package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

@ApplicationMarker
public class IpAccessCommand extends AbstractCommand {

    private static final Option DOMAIN_OPTION;
    private static final Option IP_ADDRESS_OPTION;
    private static final String BLOCK_OPT_VALUE;
    private static final String UNBLOCK_OPT_VALUE;
    private static final Option ACCESS_OPTION;
    private static final Option LIST_OPTION;
    private static final Option HELP_OPTION;
    private static final CommandLine CMD;
    private String domain;
    private String ipAddress;
    private boolean allowed;
    private static final String[] STRINGS;

    // Unpacks the encoded string table, then builds the command line options from it.
    static {
        String[] strings = new String[39];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int partLength = '\u000e';
        int position = -1;
        while (true) {
            position++;
            strings[count++] = decode(packed.substring(position, position + partLength), 34);
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        packed = "";
        packedLength = ""
                .length();
        partLength = '<';
        position = -1;
        while (true) {
            position++;
            strings[count++] = decode(packed.substring(position, position + partLength), 42);
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = strings;
        UNBLOCK_OPT_VALUE = STRINGS[32];
        BLOCK_OPT_VALUE = STRINGS[5];
        DOMAIN_OPTION = new PairOption(STRINGS[24], STRINGS[27], false, Integer.MAX_VALUE);
        IP_ADDRESS_OPTION = new PairOption(STRINGS[22], STRINGS[14], false, Integer.MAX_VALUE);
        ACCESS_OPTION = new MutuallyExclusiveOption(new String[]{STRINGS[10], STRINGS[21]}, false,
                Integer.MAX_VALUE);
        LIST_OPTION = new SingleOption(STRINGS[25], false, Integer.MAX_VALUE);
        HELP_OPTION = new SingleOption(STRINGS[16], false, Integer.MAX_VALUE);
        CMD = new CommandLine(new Option[] {DOMAIN_OPTION, IP_ADDRESS_OPTION, ACCESS_OPTION, LIST_OPTION, HELP_OPTION});
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void main(String[] args) throws Exception {
        String currentConfigurationFile = AdminSession.current();
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();

                if (currentConfigurationFile != null) {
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
            System.out.println(STRINGS[36]);
            e.printStackTrace(System.out);
        }

        System.exit(1);
    }

    private static IpAccessCommand createCommand()
            throws Exception {
        String currentConfigurationFile = AdminSession.current();

        String domain = getStringValue(CMD, DOMAIN_OPTION, STRINGS[0]);
        try {
            if (CMD.isSet(LIST_OPTION)) {
                return new IpAccessCommand(getConfigurationFile(), domain);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        String ipAddress = getStringValue(CMD, IP_ADDRESS_OPTION, STRINGS[18]);
        String access = "";
        while (!access.equals(STRINGS[5]) && !access.equals(STRINGS[32])) {
            access = getStringValue(CMD, ACCESS_OPTION, STRINGS[31] + ipAddress + STRINGS[34] + STRINGS[5] + STRINGS[12] + STRINGS[32] + STRINGS[28]);
            if (currentConfigurationFile != null) {
                break;
            }
        }

        IpAccessCommand iReturn = new IpAccessCommand(getConfigurationFile(), domain, ipAddress, STRINGS[32].equals(access));
        return iReturn;
    }

    private static void printUsage() {
        System.out.println(STRINGS[37]);
        System.out.println();
        System.out.println(STRINGS[17] + (CMD));
        System.out.println();
        System.out.println(STRINGS[11]);
        System.out.println();
        System.out.println(STRINGS[29]);
        System.out.println(STRINGS[19]);
        System.out.println(STRINGS[1]);
        System.out.println(STRINGS[8]);
        System.out.println(STRINGS[4]);
        System.out.println(STRINGS[30]);
    }

    public IpAccessCommand(String configurationFile, String domain)
            throws Exception {
        this(configurationFile, domain, null, false);
    }

    public IpAccessCommand(String configurationFile, String domain, String ipAddress, boolean allowed) {
        super(configurationFile);
        this.domain = domain;
        this.ipAddress = ipAddress;
        this.allowed = allowed;
    }

    @Override
    protected void process()
            throws Exception {
        this.assertValidDomain(this.domain);
        String currentConfigurationFile = AdminSession.current();
        LinkedList ipAccessRules = new LinkedList(Arrays.asList(this.client.getIpAccessRules(this.domain)));

        if (this.ipAddress != null) {
            System.out.println(STRINGS[13]);
            IPAccessRule ipAccessRule = this.findIpAccessRule(ipAccessRules, this.ipAddress);

            if (ipAccessRule == null) {
                if (this.allowed) {
                    throw new Exception(STRINGS[9] + this.ipAddress + STRINGS[35]);
                }

                ipAccessRule = new IPAccessRule();
                ipAccessRule.setAddressMask(this.ipAddress);
                ipAccessRules.addFirst(ipAccessRule);
                if (currentConfigurationFile != null) {
                    throw new Exception(STRINGS[9] + this.ipAddress + STRINGS[35]);
                }
            }

            ipAccessRule.setAllowed(this.allowed);
            this.client.setIpAccessRules(this.domain, (IPAccessRule[]) ipAccessRules.toArray(new IPAccessRule[ipAccessRules.size()]));
            System.out.println(STRINGS[20] + this.ipAddress + STRINGS[15] + (this.allowed ? STRINGS[23] : STRINGS[33]) + "");
            if (currentConfigurationFile == null) {
                return;
            }
        }
        this.printAccessList(ipAccessRules);

    }

    private IPAccessRule findIpAccessRule(java.util.List ipAccessRules, String ipAddress)
            throws Exception {
        String currentConfigurationFile = AdminSession.current();
        Iterator iterator = ipAccessRules.iterator();

        while (iterator.hasNext()) {
            IPAccessRule ipAccessRule;
            ipAccessRule = (IPAccessRule) iterator.next();
            try {
                if (ipAccessRule.getAddressMask().equals(ipAddress)) {
                    return ipAccessRule;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (currentConfigurationFile != null) {
                break;
            }
        }

        return null;
    }

    private void printAccessList(java.util.List ipAccessRules) throws Exception {
        System.out.println(STRINGS[3]);
        String currentConfigurationFile = AdminSession.current();

        Iterator iterator = ipAccessRules.iterator();
        while (iterator.hasNext()) {
            IPAccessRule ipAccessRule = (IPAccessRule) iterator.next();

            try {
                System.out.println();
                System.out.println(STRINGS[6] + ipAccessRule.getAddressMask());
                System.out.println(STRINGS[7] + (ipAccessRule.isAllowed() ? STRINGS[26] : STRINGS[38]));
                System.out.println(STRINGS[2] + ipAccessRule.getReason());
                if (currentConfigurationFile != null) {
                    break;
                }

            } catch (IllegalArgumentException e) {
                throw wrapException(e);
            }
        }

    }

    private void assertValidDomain(String domain) throws Exception {
        this.descriptorOf(domain);
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

}
