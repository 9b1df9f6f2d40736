package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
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

    private static final String[] strings = decodeStrings();
    private static final Option DOMAIN_OPTION =
            new PairOption(strings[34], strings[9], false, Integer.MAX_VALUE);
    private static final Option IP_ADDRESS_OPTION =
            new PairOption(strings[32], strings[26], false, Integer.MAX_VALUE);
    private static final String BLOCK_OPT_VALUE = strings[15];
    private static final String UNBLOCK_OPT_VALUE = strings[10];
    private static final Option ACCESS_OPTION = new MutuallyExclusiveOption(
            new String[]{BLOCK_OPT_VALUE, UNBLOCK_OPT_VALUE}, false, Integer.MAX_VALUE);
    private static final Option LIST_OPTION = new SingleOption(
            strings[20], false, Integer.MAX_VALUE);
    private static final Option HELP_OPTION =
            new SingleOption(strings[36], false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(
            new Option[]{DOMAIN_OPTION, IP_ADDRESS_OPTION, ACCESS_OPTION,
                    LIST_OPTION, HELP_OPTION});

    private String domain;
    private String ipAddress;
    private boolean allowed;

    // Decodes the string table from two encoded blocks of length-prefixed chunks, each block with its own key.
    private static String[] decodeStrings() {
        String[] result = new String[39];
        int count = decodeBlock("", 7, 75, result, 0);
        decodeBlock("", 8, 69, result, count);
        return result;
    }

    private static int decodeBlock(String encoded, int firstLength, int key, String[] result, int count) {
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            result[count++] = decodeChunk(encoded.substring(index, index + length), key);
            index += length;
            if (index >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(index);
        }
    }

    private static String decodeChunk(String chunk, int key) {
        int[] masks = {81, 48, 28, 43, 31, 99, 102};
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
        }
        return new String(chars).intern();
    }

    public static void main(String[] args) throws Exception {
        Parameters[] parameters = ApplicationFactory.parameters();
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (parameters == null) {
                    IpAccessCommand command = createCommand();
                    command.execute();
                    System.exit(0);
                }
            } else {
                IpAccessCommand command = createCommand();
                command.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(strings[11]);
            e.printStackTrace(System.out);
        }
        System.exit(1);
    }

    private static IpAccessCommand createCommand() throws Exception {
        Parameters[] parameters = ApplicationFactory.parameters();
        String domain = getStringValue(CMD, DOMAIN_OPTION, strings[18]);
        try {
            if (CMD.isSet(LIST_OPTION)) {
                return new IpAccessCommand(getConfigurationFile(), domain);
            }
        } catch (Exception e) {
            throw identityException(e);
        }

        String ipAddress = getStringValue(CMD, IP_ADDRESS_OPTION, strings[29]);
        String access = "";
        // Keeps asking for the access value until a recognised answer is given
        while (true) {
            if (!access.equals(strings[19]) && !access.equals(strings[7])) {
                access = getStringValue(CMD, ACCESS_OPTION, strings[12] + ipAddress + strings[23] + strings[15] + strings[31] + strings[10] + strings[2]);
                if (parameters != null) {
                    continue;
                }
            }
            return new IpAccessCommand(getConfigurationFile(), domain, ipAddress, strings[10].equals(access));
        }
    }

    private static void printUsage() {
        System.out.println(strings[16]);
        System.out.println();
        System.out.println(strings[21] + CMD);
        System.out.println();
        System.out.println(strings[17]);
        System.out.println();
        System.out.println(strings[8]);
        System.out.println(strings[24]);
        System.out.println(strings[1]);
        System.out.println(strings[33]);
        System.out.println(strings[28]);
        System.out.println(strings[38]);
    }

    public IpAccessCommand(String configFile, String domain) throws Exception {
        this(configFile, domain, null, false);
    }

    public IpAccessCommand(String configFile, String domain, String ipAddress, boolean allowed) {
        super(configFile);
        this.domain = domain;
        this.ipAddress = ipAddress;
        this.allowed = allowed;
    }

    @Override
    protected void process() throws Exception {
        assertValidDomain(domain);
        Parameters[] parameters = ApplicationFactory.parameters();
        LinkedList accessList = new LinkedList(Arrays.asList(client.getAccessRules(domain)));
        if (ipAddress != null) {
            System.out.println(strings[25]);
            IPAccessRule iPAccessRule = findIpAccessRule(accessList, ipAddress);
            if (iPAccessRule == null) {
                if (allowed) {
                    throw new Exception(strings[35] + ipAddress + strings[5]);
                }
                iPAccessRule = new IPAccessRule();
                iPAccessRule.setAddressMask(ipAddress);
                accessList.addFirst(iPAccessRule);
                if (parameters == null) {
                    throw new Exception(strings[35] + ipAddress + strings[5]);
                }
            }
            iPAccessRule.setAllowed(allowed);
            client.setAccessRules(domain, (IPAccessRule[])accessList.toArray(new IPAccessRule[accessList.size()]));
            System.out.println(strings[14] + ipAddress + strings[27] + (allowed ? strings[6] : strings[0]) + "" );
            if (parameters != null) {
                return;
            }
        }
        try {
            printAccessList(accessList);
        } catch (Exception e) {
            throw identityException(e);
        }
    }

    private IPAccessRule findIpAccessRule(List list, String ipAddress) throws Exception {
        Parameters[] parameters = ApplicationFactory.parameters();
        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                IPAccessRule iPAccessRule = (IPAccessRule) iterator.next();
                if (iPAccessRule.getAddressMask().equals(ipAddress)) {
                    return iPAccessRule;
                }
                if (parameters == null) break;
            }
            return null;
        } catch (Exception e) {
            throw identityException(e);
        }
    }

    private void printAccessList(List accessList) {
        try {
            System.out.println(strings[13]);
            Parameters[] parameters = ApplicationFactory.parameters();
            Iterator iterator = accessList.iterator();
            while (iterator.hasNext()) {
                IPAccessRule iPAccessRule = (IPAccessRule) iterator.next();
                try {
                    System.out.println();
                    System.out.println(strings[3] + iPAccessRule.getAddressMask());
                    System.out.println(strings[22] + (iPAccessRule.isAllowed() ? strings[30] : strings[4] ));
                    System.out.println(strings[37] + iPAccessRule.getReason());
                } catch (IllegalArgumentException e) {
                    throw identityException(e);
                }
                if (parameters == null) break;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void assertValidDomain(String domain) throws Exception {
        descriptorOf(domain);
    }

    private static Exception identityException(Exception e) {
        return e;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
