package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.io.PrintStream;

@ApplicationMarker
public class SetUserQuotaCommand extends AbstractCommand {

    private static final String[] stringTable;

    // Decodes the encoded string table: each blob is a sequence of chunks, the first chunk's
    // length is given, every following chunk is prefixed by its length as a char.
    static {
        String[] table = new String[42];
        int count = 0;
        String[] blobs     = {"", ""};
        char[] firstLengths = {'\u001c', '\u0019'};
        int[] keys         = {61, 10};
        int[] masks        = {97, 110, 43, 107, 16, 50, 37};
        for (int blob = 0; blob < blobs.length; blob++) {
            String data = blobs[blob];
            int length = data.length();
            char chunkLength = firstLengths[blob];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int i = 0;
                do {
                    chars[i] = (char) (chars[i] ^ (keys[blob] ^ masks[i % 7]));
                    i++;
                } while (i < chars.length);
                table[count++] = new String(chars).intern();
                if ((pos += chunkLength) >= length) {
                    break;
                }
                chunkLength = data.charAt(pos);
            }
        }
        stringTable = table;
    }

    private static final PairOption    DOMAIN_OPT          = new PairOption(stringTable[33], stringTable[32], false, Integer.MAX_VALUE);
    private static final SingleOption  HELP_OPT            = new SingleOption(stringTable[5], false, Integer.MAX_VALUE);
    private static final PairOption    UPLOAD_QUOTA_OPT    = new PairOption(stringTable[21], stringTable[18], false, Integer.MAX_VALUE);
    private static final PairOption    UPLOAD_RESET_OPT    = new PairOption(stringTable[6], stringTable[36], false, Integer.MAX_VALUE);
    private static final PairOption    DOWNLOAD_QUOTA_OPT  = new PairOption(stringTable[11], stringTable[3], false, Integer.MAX_VALUE);
    private static final PairOption    DOWNLOAD_RESET_OPT  = new PairOption(stringTable[13], stringTable[16], false, Integer.MAX_VALUE);
    private static final PairOption    TRANSFER_QUOTA_OPT  = new PairOption(stringTable[28], stringTable[41], false, Integer.MAX_VALUE);
    private static final PairOption    TRANSFER_RESET_OPT  = new PairOption(stringTable[10], stringTable[25], false, Integer.MAX_VALUE);
    private static final PairOption    USER_OPT            = new PairOption(stringTable[26], stringTable[39], false, Integer.MAX_VALUE);
    private static final CommandLine   CMD                 = new CommandLine(DOMAIN_OPT, USER_OPT, HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT, DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT, TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT);
    private static final int           QUOTA_FACTOR        = 0x100000;
    private static final Long          DEFAULT_RESET_PERIOD= 10L;
    private static final long          TIME_FACTOR         = 86400000L;

    private String          domain;
    private String          account;
    private Quota           uploadQuota;
    private Quota           downloadQuota;
    private Quota           transferQuota;


    public static void main(String[] args) throws Exception {

        LogTools.suppressLogging();

        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception x) {
            System.out.println(stringTable[22]);
            x.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(stringTable[37]);
        System.out.println();
        System.out.println(stringTable[23]);
        System.out.println();
        System.out.println(stringTable[30]);
        System.out.println(stringTable[14]);
        System.out.println(stringTable[35]);
        System.out.println(stringTable[2]);
        System.out.println(stringTable[0]);
        System.out.println(stringTable[38]);
        System.out.println(stringTable[20]);
        System.out.println(stringTable[27]);
        System.out.println(stringTable[40]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT,      stringTable[7]);
        String account= getStringValue(CMD, USER_OPT,        stringTable[17]);

        Long   ulQuota;
        if (!quotaSet()) {
            ulQuota = getLongValue(CMD,      UPLOAD_QUOTA_OPT,   stringTable[24],   null);
        } else {
            ulQuota = CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null;
        }
        Long   ulPeriod =  (ulQuota != null) ? getLongValue(CMD, UPLOAD_RESET_OPT,   stringTable[9],    DEFAULT_RESET_PERIOD) : null;

        Long dlQuota;
        if (!quotaSet()) {
            dlQuota = getLongValue(CMD,      DOWNLOAD_QUOTA_OPT, stringTable[4],   null);
        } else {
            dlQuota = CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null;
        }
        Long dlPeriod =  (dlQuota != null) ? getLongValue(CMD, DOWNLOAD_RESET_OPT, stringTable[34], DEFAULT_RESET_PERIOD) : null;

        Long trQuota;
        if (quotaSet() || ulQuota != null || dlQuota != null) {
            trQuota = CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null;
        } else {
            trQuota = getLongValue(CMD,      TRANSFER_QUOTA_OPT, stringTable[8],   null);
        }
        Long trPeriod =  (trQuota != null) ? getLongValue(CMD, TRANSFER_RESET_OPT, stringTable[1],  DEFAULT_RESET_PERIOD) : null;


        String configFile = getConfigurationFile();
        Quota uploadQuota = (ulQuota != null)? new Quota(ulQuota * QUOTA_FACTOR, ulPeriod * TIME_FACTOR) : null;
        Quota downloadQuota = (dlQuota != null)? new Quota(dlQuota * QUOTA_FACTOR, dlPeriod * TIME_FACTOR) : null;
        Quota transferQuota = (trQuota != null)? new Quota(trQuota * QUOTA_FACTOR, trPeriod * TIME_FACTOR) : null;

        return new SetUserQuotaCommand(configFile,
                                domain,
                                account,
                                uploadQuota,
                                downloadQuota,
                                transferQuota);
    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    public SetUserQuotaCommand(String configFile,
                                String domain,
                                String account,
                                Quota uploadQuota,
                                Quota downloadQuota,
                                Quota transferQuota) {
        super(configFile);
        this.domain         = domain;
        this.account        = account;
        this.uploadQuota    = uploadQuota;
        this.downloadQuota  = downloadQuota;
        this.transferQuota  = transferQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(stringTable[12]);

        try {
            Account account = getAccount(domain, this.account);
            setQuotas(account);
            this.client.updateAccount(domain, account);
            System.out.println(stringTable[29] + this.account + stringTable[31]);
        }
        catch (NoSuchAccountException nsa) {
            System.out.println(stringTable[15] + this.account + stringTable[19]);
        }
    }

    private void setQuotas(Account account) {
        Parameters[] parameters = ParameterStore.getParameters();
        if(transferQuota != null) {
            account.setTransfersQuota(transferQuota);
            account.setUploadsQuota(null);
            account.setDownloadsQuota(null);
            if (parameters == null) {
                return;
            }
        }
        account.setTransfersQuota(null);
        account.setUploadsQuota(uploadQuota);
        account.setDownloadsQuota(downloadQuota);
    }

}
