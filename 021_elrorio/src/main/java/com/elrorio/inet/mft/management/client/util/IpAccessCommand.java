package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class IpAccessCommand extends AbstractCommand {

    private static final String UNBLOCK_OPT_VALUE = decodeString(toXorChars(""));
    private static final String BLOCK_OPT_VALUE = decodeString(toXorChars(""));

    private final static String[] strings = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    private static final Option DOMAIN_OPTION = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);
    private static final Option IP_ADDRESS_OPTION = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);
    private static final Option ACCESS_OPTION = new MutuallyExclusiveOption(new String[] {BLOCK_OPT_VALUE, UNBLOCK_OPT_VALUE}, false, 2147483647);
    private static final Option LIST_OPTION = new SingleOption(decodeString(toXorChars("")), false, 2147483647);
    private static final Option HELP_OPTION = new SingleOption(decodeString(toXorChars("")), false, 2147483647);
    private static final CommandLine CMD = new CommandLine(new Option[] {
        DOMAIN_OPTION,
        IP_ADDRESS_OPTION,
        ACCESS_OPTION,
        LIST_OPTION,
        HELP_OPTION
    });

    private String domain;
    private String ipAddress;
    private boolean allowed;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (loopFlag != 0) {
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
            System.out.println(strings[12] + e.getMessage());
        }
        System.exit(1);
    }

    private static IpAccessCommand createCommand() throws IOException, ManagerException {
        int savedLoopFlag = loopFlag;
        String domain = getStringValue(CMD, DOMAIN_OPTION, strings[1]);
        if (CMD.isSet(LIST_OPTION)) {
            return new IpAccessCommand(getConfigFile(), domain);
        }

        String ip = getStringValue(CMD, IP_ADDRESS_OPTION, strings[3]);
        String accessType = "";
        while (!accessType.equals(BLOCK_OPT_VALUE) && !accessType.equals(UNBLOCK_OPT_VALUE)) {
            accessType = getStringValue(CMD, ACCESS_OPTION, strings[0] + ip + strings[5] + BLOCK_OPT_VALUE + strings[4] + UNBLOCK_OPT_VALUE + strings[2]);
            if (savedLoopFlag != 0) {
                break;
            }
        }

        return new IpAccessCommand(getConfigFile(), domain, ip, UNBLOCK_OPT_VALUE.equals(accessType));
    }

    private static void printUsage() {
        System.out.println(strings[22]);
        System.out.println();
        System.out.println(strings[21] + CMD);
        System.out.println();
        System.out.println(strings[25]);
        System.out.println();
        System.out.println(strings[19]);
        System.out.println(strings[24]);
        System.out.println(strings[27]);
        System.out.println(strings[26]);
        System.out.println(strings[23]);
        System.out.println(strings[20]);
    }

    public IpAccessCommand(String configFile, String domain) throws ManagerException {
        this(configFile, domain, null, false);
    }

    public IpAccessCommand(String configFile, String domain, String ipAddress, boolean allowed) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.ipAddress = ipAddress;
        this.allowed = allowed;
    }

    @Override
    protected void process() throws Exception {
        int saved = loopFlag;
        assertValidDomain(domain);
        LinkedList rules = new LinkedList(Arrays.asList(manager.getAccessRules(domain)));
        if (ipAddress != null) {
            System.out.println(strings[17]);
            IPAccessRule ipAccessRule = findIpAccessRule(rules, ipAddress);
            checkRule:
            {
                if (ipAccessRule == null) {
                    // only a block may create a new rule; unblocking an unknown address fails
                    if (!allowed) {
                        ipAccessRule = new IPAccessRule();
                        ipAccessRule.setAddressMask(ipAddress);
                        rules.addFirst(ipAccessRule);
                        if (saved == 0) {
                            break checkRule;
                        }
                    }
                    throw new Exception(strings[14] + ipAddress + strings[16]);
                }
            }
            ipAccessRule.setAllowed(allowed);
            manager.setAccessRules(domain, (IPAccessRule[]) rules.toArray(new IPAccessRule[rules.size()]));
            System.out.println(strings[14] + ipAddress + strings[18] + (!allowed ? strings[15] : strings[13]) + "");
            if (saved == 0) {
                return;
            }
        }

        printAccessList(rules);
    }

    private IPAccessRule findIpAccessRule(List rules, String ip) throws Exception {
        int saved = loopFlag;
        for (int i = 0; i < rules.size(); i++) {
            IPAccessRule iar = (IPAccessRule) rules.get(i);
            if (iar.getAddressMask().equals(ip)) {
                return iar;
            }
            if (saved != 0) {
                return null;
            }
        }
        return null;
    }

    private void printAccessList(List rules) {
        int saved = loopFlag;
        System.out.println(strings[10]);
        for (int i = 0; i < rules.size(); i++) {
            IPAccessRule accessRule = (IPAccessRule) rules.get(i);
            System.out.println();
            System.out.println(strings[9] + accessRule.getAddressMask());
            System.out.println(strings[8] + (accessRule.isAllowed() ? strings[7] : strings[6]));
            System.out.println(strings[11] + accessRule.getReason());
            if (saved != 0) {
                break;
            }
        }
    }

    private void assertValidDomain(String domain) throws Exception {
        getDomainDescriptor(domain);
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return( chars );
    }
    
    private static String decodeString( final char[] encrypted ) {
        for( int i = 0, l = encrypted.length; i < l; i++ ) {
            encrypted[i] ^= (i%5 == 1 ? 96 : (i%5 == 2 ? 3 : (i%5 == 3 ? 81 : (i%5 == 0 ? 95 : 11))));
        }
        return( new String( encrypted ).intern() );
    }

}
