package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class SetUserQuotaCommand extends AbstractCommand {
    
    private final static PairOption domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static SingleOption helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption uploadsOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption uploadsPeriodOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption downloadsOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption downloadsPeriodOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption transfersOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption transfersPeriodOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption userOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static CommandLine commandLine = new CommandLine(new Option[] {
            domainOption, userOption, helpOption, uploadsOption, uploadsPeriodOption, downloadsOption, downloadsPeriodOption,
            transfersOption, transfersPeriodOption });
    
    private final static int BYTES_PER_MB = 1048576;
    private final static Long defaultPeriod = new Long(10);
    private final static long DAY_MILLIS = 86400000;
    private String domainName;
    private String userName;
    private Quota uploadsQuota;
    private Quota downloadsQuota;
    private Quota transfersQuota;
    
    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception e) {
            System.out.println(strings[23] + e.getMessage());
        }
    }
    
    private static void printUsage() {
        System.out.println(strings[6]);
        System.out.println();
        System.out.println(strings[10]);
        System.out.println();
        System.out.println(strings[5]);
        System.out.println(strings[8]);
        System.out.println(strings[0]);
        System.out.println(strings[4]);
        System.out.println(strings[1]);
        System.out.println(strings[9]);
        System.out.println(strings[7]);
        System.out.println(strings[2]);
        System.out.println(strings[3]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, strings[21]);
        String userName = getStringValue(commandLine, userOption, strings[15]);
        Long uploadsMB = quotaSet() ? (commandLine.isSet(uploadsOption) ? new Long(commandLine.getOptionValue(uploadsOption)) : null) 
                : getLongValue(commandLine, uploadsOption, strings[22], null);
        Long uploadsPeriodDays = uploadsMB != null ? getLongValue(commandLine, uploadsPeriodOption, strings[19], defaultPeriod) : null;
        Long downloadsMB = quotaSet() ? (commandLine.isSet(downloadsOption) ? new Long(commandLine.getOptionValue(downloadsOption)) : null)
                : getLongValue(commandLine, downloadsOption, strings[18], null);
        Long downloadsPeriodDays = downloadsMB != null ? getLongValue(commandLine, downloadsPeriodOption, strings[17], defaultPeriod) : null;
        Long transfersMB = quotaSet() || uploadsMB != null || downloadsMB != null ? (commandLine.isSet(transfersOption) ? new Long(commandLine.getOptionValue(transfersOption)) : null) 
                : getLongValue(commandLine, transfersOption, strings[16], null);
        Long transfersPeriodDays = transfersMB != null ? getLongValue(commandLine, transfersPeriodOption, strings[20], defaultPeriod) : null;
        return new SetUserQuotaCommand(
                getConfigFile(),
                domainName,
                userName,
                uploadsMB != null ? new Quota(uploadsMB.longValue() * BYTES_PER_MB, uploadsPeriodDays.longValue() * DAY_MILLIS) : null,
                downloadsMB != null ? new Quota(downloadsMB.longValue() * BYTES_PER_MB, downloadsPeriodDays.longValue() * DAY_MILLIS) : null,
                transfersMB != null ? new Quota(transfersMB.longValue() * BYTES_PER_MB, transfersPeriodDays.longValue() * DAY_MILLIS) : null);
    }

    private static boolean quotaSet() {
        return commandLine.isSet(uploadsOption) || commandLine.isSet(downloadsOption) || commandLine.isSet(transfersOption);
    }
    
    public SetUserQuotaCommand(
        String configFile,
        String domainName,
        String userName,
        Quota uploadsQuota,
        Quota downloadsQuota,
        Quota transfersQuota
    ) throws ManagerException {
        super(configFile);
        this.domainName = domainName;
        this.userName = userName;
        this.uploadsQuota = uploadsQuota;
        this.downloadsQuota = downloadsQuota;
        this.transfersQuota = transfersQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[12]);
        try {
            Account account = getAccount(domainName, userName);
            setQuotas(account);
            managerSubsystem.setAccount(domainName, account);
            System.out.println(strings[14] + userName + strings[13]);
        } catch (AccountNotFoundException e) {
            System.out.println(strings[14] + userName + strings[11]);
        }
    }

    private void setQuotas(Account account) {
        if (transfersQuota != null) {
            account.setTransfersQuota(transfersQuota);
            account.setUploadsQuota(null);
            account.setDownloadsQuota(null);
            if (!AbstractCommand.flowFlag) {
                return;
            }
        }
        account.setTransfersQuota(null);
        account.setUploadsQuota(uploadsQuota);
        account.setDownloadsQuota(downloadsQuota);
    }
    private static final String strings[] = new String[] { 
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")) };
    
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x72;
        return result;
    }

    private static String xorDecode(final char[] encoded) {
        char[] ca = encoded;
        for (int i = 0, n = ca.length; i < n; i++)
            ca[i] ^= i % 5 == 0 ? 0x48 : i % 5 == 1 ? 0x26 : i % 5 == 2 ? 0x04 : i % 5 == 3 ? 0x19 : 0x72;
        return new String(ca).intern();
    }
}
