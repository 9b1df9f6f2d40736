package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class SetUserQuotaCommand extends AbstractCommand
{
    private static final PairOption DOMAIN_OPT;
    private static final SingleOption HELP_OPT;
    private static final PairOption UPLOAD_QUOTA_OPT;
    private static final PairOption UPLOAD_RESET_OPT;
    private static final PairOption DOWNLOAD_QUOTA_OPT;
    private static final PairOption DOWNLOAD_RESET_OPT;
    private static final PairOption TRANSFER_QUOTA_OPT;
    private static final PairOption TRANSFER_RESET_OPT;
    private static final PairOption USER_OPT;
    private static final CommandLine CMD;
    private static final int QUOTA_FACTOR = 1024 * 1024;
    private static final Long DEFAULT_RESET_PERIOD;
    private static final long TIME_FACTOR = 24 * 3600 * 1000;
    private String domain;
    private String account;
    private Quota uploadQuota;
    private Quota downloadQuota;
    private Quota transferQuota;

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
            System.out.println(messages[8] + e.getMessage());
        }
    }

    private static void printUsage()
    {
        System.out.println(messages[17]);
        System.out.println();
        System.out.println(messages[23]);
        System.out.println();

        System.out.println(messages[15]);
        System.out.println(messages[16]);
        System.out.println(messages[18]);
        System.out.println(messages[13]);
        System.out.println(messages[19]);
        System.out.println(messages[14]);
        System.out.println(messages[20]);
        System.out.println(messages[22]);
        System.out.println(messages[21]);
    }

    private static AbstractCommand createCommand() throws Exception
    {
        String server = getStringValue(CMD, DOMAIN_OPT, messages[6]);
        String account = getStringValue(CMD, USER_OPT, messages[7]);
        Long uploadQuota = quotaSet() ? (CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null) : getLongValue(CMD, UPLOAD_QUOTA_OPT, messages[2], null);
        Long uploadReset = uploadQuota != null ? getLongValue(CMD, UPLOAD_RESET_OPT, messages[5], DEFAULT_RESET_PERIOD) : null;
        Long downloadQuota = quotaSet() ? (CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null) : getLongValue(CMD, DOWNLOAD_QUOTA_OPT, messages[1], null);
        Long downloadReset = downloadQuota != null ? getLongValue(CMD, DOWNLOAD_RESET_OPT, messages[3], DEFAULT_RESET_PERIOD) : null;
        Long transferQuota = quotaSet() || uploadQuota != null || downloadQuota != null ? (CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null) : getLongValue(CMD, TRANSFER_QUOTA_OPT, messages[4], null);
        Long transferReset = transferQuota != null ? getLongValue(CMD, TRANSFER_RESET_OPT, messages[0], DEFAULT_RESET_PERIOD) : null;

        return new SetUserQuotaCommand(getConfigFile(),
                                       server,
                                       account,
                                       uploadQuota != null ? new Quota(uploadQuota.longValue() * QUOTA_FACTOR, uploadReset.longValue() * TIME_FACTOR) : null,
                                       downloadQuota != null ? new Quota(downloadQuota.longValue() * QUOTA_FACTOR, downloadReset.longValue() * TIME_FACTOR) : null,
                                       transferQuota != null ? new Quota(transferQuota.longValue() * QUOTA_FACTOR, transferReset.longValue() * TIME_FACTOR) : null);
    }

    private static boolean quotaSet()
    {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    public SetUserQuotaCommand(String configFile,
                               String domain,
                               String account,
                               Quota uploadQuota,
                               Quota downloadQuota,
                               Quota transferQuota) throws ManagerException
    {
        super(configFile);
        this.domain = domain;
        this.account = account;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    @Override
    protected void process() throws Exception
    {
        System.out.println(messages[10]);
        try
        {
            Account account = getAccount(domain, this.account);
            setQuotas(account);
            manager.setAccount(domain, account);
            System.out.println(messages[11] + this.account + messages[9]);
        }
        catch (NoSuchAccountException e)
        {
            System.out.println(messages[11] + this.account + messages[12]);
        }
    }

    private void setQuotas(Account account)
    {
        if (transferQuota != null)
        {
            account.setTransfersQuota(transferQuota);
            account.setUploadsQuota(null);
            account.setDownloadsQuota(null);
        }
        else
        {
            account.setTransfersQuota(null);
            account.setUploadsQuota(uploadQuota);
            account.setDownloadsQuota(downloadQuota);
        }
    }

    static
    {
        DOMAIN_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, 2147483647);
        HELP_OPT = new SingleOption(decodeChars(encodeChars("")), false, 2147483647);
        UPLOAD_QUOTA_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, 2147483647);
        UPLOAD_RESET_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, 2147483647);
        DOWNLOAD_QUOTA_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, 2147483647);
        DOWNLOAD_RESET_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, 2147483647);
        TRANSFER_QUOTA_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, 2147483647);
        TRANSFER_RESET_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, 2147483647);
        USER_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, 2147483647);
        CMD = new CommandLine(new Option[] {DOMAIN_OPT, USER_OPT, HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT, DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT, TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT});
        DEFAULT_RESET_PERIOD = new Long(10);
    }

    private static final String[] messages;

    static
    {
        messages = (new String[] {
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars(""))
        });
    }

    private static char[] encodeChars(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 55;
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
                    key = 18;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }


}
