package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Keep;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

/**
 * Sets the quota restrictions on a domain. Upload, download and transfer quotas can be set separately.
 */
@Keep
public class SetDomainQuotaCommand extends AbstractCommand
{

    private static final String[] strings8;

    static
    {
        String[] decoded = new String[38];
        int count = unpack("", '*', 123, decoded, 0);
        unpack("", '\u001c', 81, decoded, count);
        strings8 = decoded;
    }

    private static final PairOption DOMAIN_OPT = new PairOption(strings8[13], strings8[24], false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(strings8[7], false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_QUOTA_OPT = new PairOption(strings8[1], strings8[16], false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_RESET_OPT = new PairOption(strings8[12], strings8[33], false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_QUOTA_OPT = new PairOption(strings8[9], strings8[4], false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_RESET_OPT = new PairOption(strings8[15], strings8[26], false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_QUOTA_OPT = new PairOption(strings8[17], strings8[8], false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_RESET_OPT = new PairOption(strings8[32], strings8[14], false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(DOMAIN_OPT, HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT, DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT, TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT);
    private static final int QUOTA_FACTOR = 1024 * 1024;  //1MB
    private static final Long DEFAULT_RESET_PERIOD = 10L;
    private static final long TIME_FACTOR = 24 * 60 * 60 * 1000L;  //days...
    private String domain;
    private Quota uploadQuota;
    private Quota downloadQuota;
    private Quota transferQuota;

    public static void main(String[] args) throws java.lang.Exception
    {
        LogTools.suppressLogging();

        try
        {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT))
            {
                printUsage();
                System.exit(1);
            }

            AbstractCommand cmd = createCommand();
            cmd.execute();
        }
        catch (Exception ex)
        {
            System.out.println(SetDomainQuotaCommand.strings8[25]);
            ex.printStackTrace(System.out);
        }
    }

    private static void printUsage()
    {
        System.out.println(strings8[11]);
        System.out.println();
        System.out.println(strings8[35]);
        System.out.println();
        System.out.println(strings8[2]);
        System.out.println(strings8[30]);
        System.out.println(strings8[21]);
        System.out.println(strings8[31]);
        System.out.println(strings8[0]);
        System.out.println(strings8[36]);
        System.out.println(strings8[34]);
        System.out.println(strings8[28]);
    }

    private static AbstractCommand createCommand() throws Exception
    {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings8[5]);

        Long uploadQuota = quotaSet() ? (CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null) : getLongValue(CMD, UPLOAD_QUOTA_OPT, strings8[20], null);
        Long uploadQuotaPeriod = uploadQuota != null ? getLongValue(CMD, UPLOAD_RESET_OPT, strings8[37], DEFAULT_RESET_PERIOD) : null;

        Long downloadQuota = quotaSet() ? (CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null) : getLongValue(CMD, DOWNLOAD_QUOTA_OPT, strings8[27], null);
        Long downloadQuotaPeriod = downloadQuota != null ? getLongValue(CMD, DOWNLOAD_RESET_OPT, strings8[6], DEFAULT_RESET_PERIOD) : null;

        Long transferQuota = (quotaSet() || uploadQuota != null || downloadQuota != null) ? (CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null) : getLongValue(CMD, TRANSFER_QUOTA_OPT, strings8[3], null);
        Long transferQuotaPeriod = transferQuota != null ? getLongValue(CMD, TRANSFER_RESET_OPT, strings8[19], DEFAULT_RESET_PERIOD) : null;

        String configurationFile = getConfigurationFile();

        Quota uQuota = null;
        Quota dQuota = null;
        Quota tQuota = null;

        if (uploadQuota != null)
        {
            uQuota = new Quota(uploadQuota.longValue() * (long) QUOTA_FACTOR, uploadQuotaPeriod.longValue() * TIME_FACTOR);
        }

        if (downloadQuota != null)
        {
            dQuota = new Quota(downloadQuota.longValue() * (long) QUOTA_FACTOR, downloadQuotaPeriod.longValue() * TIME_FACTOR);
        }

        if (transferQuota != null)
        {
            tQuota = new Quota(transferQuota.longValue() * (long) QUOTA_FACTOR, transferQuotaPeriod.longValue() * TIME_FACTOR);
        }

        return new SetDomainQuotaCommand(configurationFile, domain, uQuota, dQuota, tQuota);
    }

    private static boolean quotaSet()
    {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    public SetDomainQuotaCommand(String configurationFile, String domain, Quota uploadQuota, Quota downloadQuota, Quota transferQuota)
    {
        super(configurationFile);
        this.domain = domain;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    @Override
    protected void process() throws java.lang.Exception
    {
        System.out.println(strings8[10]);
        try
        {
            ConnectionServiceConfiguration desc = (ConnectionServiceConfiguration) client.getDomain(domain).findServiceDescriptor(ConnectionServiceConfiguration.class);
            desc.setMaxDownloads(downloadQuota);
            desc.setMaxUploads(uploadQuota);
            desc.setMaxTransfers(transferQuota);

            System.out.println(strings8[18] + domain + strings8[23]);
        }
        catch (Exception ex)
        {
            System.out.println(strings8[29] + domain + strings8[22]);
        }
    }

    /**
     * Splits a packed string into its parts and decodes each one. The first part has the given length,
     * every following part is preceded by one character holding its length.
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int index)
    {
        int length = firstLength;
        int position = 0;
        while (true)
        {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length())
            {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String part, int key)
    {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position)
    {
        switch (position)
        {
            case 0:
                return 100;
            case 1:
                return 92;
            case 2:
                return 80;
            case 3:
                return 113;
            case 4:
                return 11;
            case 5:
                return 127;
            default:
                return 34;
        }
    }
}
