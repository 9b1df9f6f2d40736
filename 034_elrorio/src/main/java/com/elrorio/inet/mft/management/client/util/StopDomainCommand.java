package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class StopDomainCommand extends AbstractCommand
{
    public static void main(String[] args)
    {
        try
        {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT))
            {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        }
        catch (Exception e)
        {
            System.out.println(messages[3] + e.getMessage());
        }
    }

    private static void printUsage()
    {
        System.out.println(messages[5]);
        System.out.println();

        System.out.println(messages[6]);
        System.out.println();

        System.out.println(messages[7]);
        System.out.println(messages[8]);
    }

    private static AbstractCommand createCommand() throws Exception
    {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[4]);
        return new StopDomainCommand(getConfigFile(), domain);
    }

    public StopDomainCommand(String configFile, String domain) throws ManagerException
    {
        super(configFile);
        this.domain = domain;
    }

    @Override
    protected void process() throws Exception
    {
        System.out.println(messages[0] + domain + messages[1]);
        manager.stopDomain(domain);
        System.out.println(messages[0] + domain + messages[2]);
    }

    private static final PairOption DOMAIN_OPT;
    private static final SingleOption HELP_OPT;
    private static final CommandLine CMD;
    static
    {
        DOMAIN_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, 2147483647);
        HELP_OPT = new SingleOption(decodeChars(encodeChars("")), false, 2147483647);
        CMD = new CommandLine(new Option[] {
            DOMAIN_OPT, HELP_OPT
        });
    }

    private final String domain;
    private static final String messages[];
    static
    {
        messages = (new String[] {
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars(""))
        });
    }

    private static char[] encodeChars(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 26;
        return chars;
    }

    // Undoes the XOR masking of the stored strings with a repeating five-value key.
    private static String decodeChars(char chars[])
    {
        int i = 0;
        for (int len = chars.length; len > i; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }


}
