package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ApiMarker;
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

/**
 * A command line utility for managing the IP access rules of a domain.
 */
@ApiMarker
public class IpAccessCommand extends AbstractCommand
{
    private static final String[] MESSAGES;

    // The message table is stored encoded as runs of length-prefixed entries.
    static
    {
        String[] decoded = new String[39];
        int count = decodeSegment("", 8, 91, decoded, 0);
        decodeSegment("", 2, 39, decoded, count);
        MESSAGES = decoded;
    }

    private static final Option DOMAIN_OPTION          = new PairOption(MESSAGES[28], MESSAGES[26], false, Integer.MAX_VALUE);
    private static final Option IP_ADDRESS_OPTION      = new PairOption(MESSAGES[37], MESSAGES[33], false, Integer.MAX_VALUE);
    private static final String BLOCK_OPT_VALUE     = MESSAGES[36];
    private static final String UNBLOCK_OPT_VALUE   = MESSAGES[11];
    private static final Option ACCESS_OPTION         = new MutuallyExclusiveOption(new String[]{MESSAGES[4], MESSAGES[10]}, false, Integer.MAX_VALUE);
    private static final Option LIST_OPTION            = new SingleOption(MESSAGES[14], false, Integer.MAX_VALUE);
    private static final Option HELP_OPTION            = new SingleOption(MESSAGES[20], false, Integer.MAX_VALUE);
    private static final CommandLine CMD                 = new CommandLine(DOMAIN_OPTION, IP_ADDRESS_OPTION, ACCESS_OPTION, LIST_OPTION, HELP_OPTION);


    private String domain;
    private String ipAddress;
    private boolean allowed;

    public static void main(String[] args) throws Exception
    {
        LogTools.suppressLogging();
        try
        {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION))
            {
                printUsage();
            }
            else
            {
                IpAccessCommand command = createCommand();
                command.execute();
                System.exit(0);
            }
        }
        catch (IllegalArgumentException e)
        {
            printUsage();
        }
        catch (Exception e)
        {
            System.out.println(MESSAGES[35]);
            e.printStackTrace(System.out);
        }
        System.exit(1);
    }

    private static IpAccessCommand createCommand() throws Exception
    {
        String domain = getStringValue(CMD, DOMAIN_OPTION, MESSAGES[29]);

        if (CMD.isSet(LIST_OPTION))
        {
            return new IpAccessCommand(getConfigurationFile(), domain);
        }

        String ipAddress = getStringValue(CMD, IP_ADDRESS_OPTION, MESSAGES[31]);

        String acl = "";
        while(!acl.equals(BLOCK_OPT_VALUE) && !acl.equals(UNBLOCK_OPT_VALUE))
        {
            acl = getStringValue(CMD, ACCESS_OPTION, MESSAGES[19] + ipAddress +
                                                          MESSAGES[23] + BLOCK_OPT_VALUE +
                                                          MESSAGES[16] + UNBLOCK_OPT_VALUE +
                                                          MESSAGES[13]);
        }

        return new IpAccessCommand(getConfigurationFile(), domain, ipAddress, UNBLOCK_OPT_VALUE.equals(acl));
    }

    private static void printUsage()
    {
        System.out.println(MESSAGES[21]);
        System.out.println();
        System.out.println(MESSAGES[9] + CMD);
        System.out.println();
        System.out.println(MESSAGES[6]);
        System.out.println();
        System.out.println(MESSAGES[2]);
        System.out.println(MESSAGES[22]);
        System.out.println(MESSAGES[24]);
        System.out.println(MESSAGES[15]);
        System.out.println(MESSAGES[3]);
        System.out.println(MESSAGES[18]);
    }

    public IpAccessCommand(String configFile, String domain) throws Exception
    {
        this(configFile, domain, null, false);
    }

    public IpAccessCommand(String configFile, String domain, String ipAddress, boolean allowed)
    {
        super(configFile);
        this.domain = domain;
        this.ipAddress = ipAddress;
        this.allowed = allowed;
    }

    @Override
    protected void process() throws Exception
    {
        assertValidDomain(this.domain);
        LinkedList accessList = new LinkedList(Arrays.asList(client.getIpAccessRules(this.domain)));

        if (ipAddress != null)
        {
            System.out.println(MESSAGES[32]);

            IPAccessRule rule = findIpAccessRule(accessList, ipAddress);
            if (rule == null)
            {
                if (allowed)
                {
                    throw new Exception(MESSAGES[38]+
                                        ipAddress +
                                        MESSAGES[25]);
                }
                else
                {
                    rule = new IPAccessRule();
                    rule.setAddressMask(ipAddress);
                    accessList.addFirst(rule);
                }
            }

            rule.setAllowed(allowed);

            client.setIpAccessRules(domain, (IPAccessRule[])accessList.toArray(new IPAccessRule[accessList.size()]));
            System.out.println(MESSAGES[34]+ ipAddress + MESSAGES[7] + (allowed ? MESSAGES[8] : MESSAGES[12]) + "");
        }
        else
        {
            printAccessList(accessList);
        }
    }

    private IPAccessRule findIpAccessRule(List list,
                                          String ipAddress) throws Exception
    {
        for (Iterator i = list.iterator(); i.hasNext();)
        {
            IPAccessRule rule = (IPAccessRule)i.next();

            if (rule.getAddressMask().equals(ipAddress))
            {
                return rule;
            }
        }

        return null;
    }

    private void printAccessList(List list)
    {
        System.out.println(MESSAGES[27]);
        for (Iterator i = list.iterator(); i.hasNext();)
        {
            IPAccessRule rule = (IPAccessRule)i.next();
            System.out.println();
            System.out.println(MESSAGES[5] + rule.getAddressMask());
            System.out.println(MESSAGES[0] + (rule.isAllowed() ? MESSAGES[1] : MESSAGES[17]));
            System.out.println(MESSAGES[30] + rule.getReason());
        }
    }

    private void assertValidDomain(String domain) throws Exception
    {
        descriptorOf(domain);
    }

    private static int decodeSegment(String data, int firstLength, int key, String[] target, int count)
    {
        int length = firstLength;
        int pos = 0;
        while (true)
        {
            target[count++] = decodeEntry(data.substring(pos, pos + length), key);
            pos += length;
            if (pos >= data.length())
            {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    private static String decodeEntry(String entry, int key)
    {
        char[] chars = entry.toCharArray();
        int index = 0;
        do
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

}
