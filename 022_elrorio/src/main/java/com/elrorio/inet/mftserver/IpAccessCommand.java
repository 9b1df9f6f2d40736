package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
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

@ApplicationMarker
public class IpAccessCommand extends AbstractCommand {
    private String domain;
    private String ipAddress;
    private boolean allowed;

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[39];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        outer: while (true) {
            int seed = 63;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                int key = seed;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (limit <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u000e';
                                    position = -1;
                                    break;
                            }
                            seed = 111;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = key;
                    char[] target = chars;
                    int targetIndex = index;
                    while (true) {
                        char current = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 68;
                                break;
                            case 1:
                                mask = 37;
                                break;
                            case 2:
                                mask = 73;
                                break;
                            case 3:
                                mask = 112;
                                break;
                            case 4:
                                mask = 47;
                                break;
                            case 5:
                                mask = 106;
                                break;
                            default:
                                mask = 12;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        if (key != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = key;
                        target = chars;
                        targetIndex = key;
                    }
                }
            }
        }
        strings = decoded;
    }

    // <editor-fold desc="Command line utility">
    private static final Option DOMAIN_OPTION = new PairOption(strings[19], strings[14], false, Integer.MAX_VALUE);
    private static final Option IP_ADDRESS_OPTION = new PairOption(strings[27], strings[25], false, Integer.MAX_VALUE);
    private static final String BLOCK_OPT_VALUE;
    private static final String UNBLOCK_OPT_VALUE;
    private static final Option ACCESS_OPTION;
    private static final Option LIST_OPTION;
    private static final Option HELP_OPTION;
    private static final CommandLine CMD;
    static {
        BLOCK_OPT_VALUE = strings[35];
        UNBLOCK_OPT_VALUE = strings[4];
        ACCESS_OPTION = new MutuallyExclusiveOption(new String[] {BLOCK_OPT_VALUE, UNBLOCK_OPT_VALUE}, false, Integer.MAX_VALUE);
        LIST_OPTION = new SingleOption(strings[2], false, Integer.MAX_VALUE);
        HELP_OPTION = new SingleOption(strings[15], false, Integer.MAX_VALUE);
        CMD = new CommandLine(DOMAIN_OPTION, IP_ADDRESS_OPTION, ACCESS_OPTION, LIST_OPTION, HELP_OPTION);
    }


    public static void main(String[] args) throws Exception {
        Parameters[] p = ServerComponents.getParameters();
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if(CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (p != null) {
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
            System.out.println(strings[29]);
            e.printStackTrace(System.out);
        }
        System.exit(1);
    }

    private static IpAccessCommand createCommand() throws Exception {
        Parameters[] p = ServerComponents.getParameters();
        String domain = getStringValue(CMD, DOMAIN_OPTION, strings[37]);
        try {
            if (CMD.isSet(LIST_OPTION)) {
                return new IpAccessCommand(getConfigurationFile(), domain);
            }
        } catch (Exception e) {
            throw propagate(e);
        }
        String ipAddress = getStringValue(CMD, IP_ADDRESS_OPTION, strings[9]);

        String access = "";
        while(true) {
            if(!access.equals(strings[28]) && !access.equals(strings[0])) {
                access = getStringValue(CMD, ACCESS_OPTION, strings[5] + ipAddress + strings[32] + BLOCK_OPT_VALUE + strings[21] + UNBLOCK_OPT_VALUE + strings[10]);
                if (p == null) continue;
            }
            return new IpAccessCommand(getConfigurationFile(), domain, ipAddress, strings[4].equals(access));
        }
    }

    private static void printUsage() {
        System.out.println(strings[30]);
        System.out.println();
        System.out.println(strings[23] + CMD);
        System.out.println();
        System.out.println(strings[22]);
        System.out.println();
        System.out.println(strings[8]);
        System.out.println(strings[31]);
        System.out.println(strings[18]);
        System.out.println(strings[26]);
        System.out.println(strings[7]);
        System.out.println(strings[3]);
    }
    // </editor-fold>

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
        Parameters[] p = ServerComponents.getParameters();
        List accessList = new LinkedList(Arrays.asList(client.getIpAccessRules(domain)));

        if(ipAddress != null) {
            System.out.println(strings[24]);

            IPAccessRule ipAccessRule = findIpAccessRule(accessList, ipAddress);
            if (ipAccessRule == null) {
                if (allowed) throw new Exception(strings[1] + ipAddress + strings[13]);
                ipAccessRule = new IPAccessRule();
                ipAccessRule.setAddressMask(ipAddress);
                accessList.add(0, ipAccessRule);
                if (p != null) throw new Exception(strings[1] + ipAddress + strings[13]);
            }

            ipAccessRule.setAllowed(allowed);
            client.setIpAccessRules(domain, (IPAccessRule[])accessList.toArray(new IPAccessRule[accessList.size()]));
            System.out.println(strings[16] + ipAddress +
                    strings[36] + (allowed ? strings[34] : strings[33]) + "");
            if (p == null) return;
        }

        printAccessList(accessList);
    }

    private IPAccessRule findIpAccessRule(List accessList, String ipAddress) throws Exception {
        Parameters[] p = ServerComponents.getParameters();
        for (Object anAccessList : accessList) {
            IPAccessRule ac = (IPAccessRule) anAccessList;
            try {
                if (ac.getAddressMask().equals(ipAddress)) return ac;
            } catch (Exception e) {
                throw propagate(e);
            }
            if (p != null) break;
        }
        return null;
    }

    private void printAccessList(List accessList) {
        try {
            System.out.println(strings[6]);
            Parameters[] p = ServerComponents.getParameters();
            for (Iterator it = accessList.iterator(); it.hasNext();) {
                IPAccessRule ac = (IPAccessRule) it.next();
                try {
                    System.out.println();
                    System.out.println(strings[38] + ac.getAddressMask());
                    System.out.println(strings[17] + (ac.isAllowed() ? strings[12] : strings[11]));
                    System.out.println(strings[20] + ac.getReason());
                } catch (IllegalArgumentException e) {
                    throw propagate(e);
                }
                if (p != null) break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void assertValidDomain(String domain) throws Exception {
        descriptorOf(domain);
    }


    private static Exception propagate(Exception exception) {
        return exception;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
