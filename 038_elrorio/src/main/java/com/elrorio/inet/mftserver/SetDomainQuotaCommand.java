package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@ApiMarker
public class SetDomainQuotaCommand extends AbstractCommand {

    //<editor-fold desc="String Obfuscation">

    private static final String strings[];

    static {
        // Each packed table is a run of segments: the first has a fixed length,
        // every later one is preceded by a char holding its length
        String[] tables = {"", ""};
        int[] firstLengths = {28, 14};
        int[] keys = {117, 49};
        int[] mask = {127, 6, 45, 15, 70, 61, 118};

        String[] decoded = new String[38];
        int index = 0;
        for (int table = 0; table < tables.length; table++) {
            String packed = tables[table];
            int packedLength = packed.length();
            int segmentLength = firstLengths[table];
            int key = keys[table];
            int position = -1;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                int i = 0;
                do {
                    chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                    i++;
                } while (i < chars.length);

                decoded[index++] = new String(chars).intern();
                position += segmentLength;
                if (position >= packedLength) {
                    break;
                }
                segmentLength = packed.charAt(position);
            }
        }
        strings = decoded;
    }

    //</editor-fold>

    //<editor-fold desc="Command Line">

    private static final PairOption DOMAIN_OPT = new PairOption(strings[16], strings[30], false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(strings[33], false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_QUOTA_OPT = new PairOption(strings[5], strings[1], false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_RESET_OPT = new PairOption(strings[35], strings[34], false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_QUOTA_OPT = new PairOption(strings[23], strings[36], false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_RESET_OPT = new PairOption(strings[29], strings[22], false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_QUOTA_OPT = new PairOption(strings[28], strings[2], false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_RESET_OPT = new PairOption(strings[37], strings[17], false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(DOMAIN_OPT, HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT, DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT, TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT);

    //</editor-fold>

    //<editor-fold desc="Other constants">

    private static final int QUOTA_FACTOR = 1048576;
    private static final Long DEFAULT_RESET_PERIOD = 10l;
    private static final long TIME_FACTOR = 86400000;

    //</editor-fold>

    //<editor-fold desc="Instance variables">

    private String domain;
    private Quota uploadQuota;
    private Quota downloadQuota;
    private Quota transferQuota;

    //</editor-fold>

    //<editor-fold desc="Main">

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
        } catch (Exception e) {
            System.out.println(strings[8]);
            e.printStackTrace(System.out);
        }
    }

    //</editor-fold>

    private static void printUsage() {
        System.out.println(strings[12]);
        System.out.println();
        System.out.println(strings[10]);
        System.out.println();
        System.out.println(strings[7]);
        System.out.println(strings[19]);
        System.out.println(strings[27]);
        System.out.println(strings[14]);
        System.out.println(strings[21]);
        System.out.println(strings[0]);
        System.out.println(strings[6]);
        System.out.println(strings[9]);
    }

    //<editor-fold desc="Construction">

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[32]);
        Long uploadQuota = (quotaSet()) ?
                (CMD.isSet(UPLOAD_QUOTA_OPT)) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null :
                getLongValue(CMD, UPLOAD_QUOTA_OPT, strings[13], null);
        Long uploadReset = (uploadQuota != null) ? getLongValue(CMD, UPLOAD_RESET_OPT, strings[11], DEFAULT_RESET_PERIOD) : null;
        Long downloadQuota = (quotaSet()) ?
                (CMD.isSet(DOWNLOAD_QUOTA_OPT)) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null :
                getLongValue(CMD, DOWNLOAD_QUOTA_OPT, strings[20], null);
        Long downloadReset = (downloadQuota != null) ? getLongValue(CMD, DOWNLOAD_RESET_OPT, strings[4], DEFAULT_RESET_PERIOD) : null;
        Long transferQuota = (quotaSet() || uploadQuota != null || downloadQuota != null) ?
                (CMD.isSet(TRANSFER_QUOTA_OPT)) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null :
                getLongValue(CMD, TRANSFER_QUOTA_OPT, strings[26], null);
        Long transferReset = (transferQuota != null) ? getLongValue(CMD, TRANSFER_RESET_OPT, strings[24], DEFAULT_RESET_PERIOD) : null;

        return new SetDomainQuotaCommand(
                getConfigurationFile(),
                domain,
                (uploadQuota != null) ? new Quota(uploadQuota.longValue() * QUOTA_FACTOR, uploadReset.longValue() * TIME_FACTOR) : null,
                (downloadQuota != null) ? new Quota(downloadQuota.longValue() * QUOTA_FACTOR, downloadReset.longValue() * TIME_FACTOR) : null,
                (transferQuota != null) ? new Quota(transferQuota.longValue() * QUOTA_FACTOR, transferReset.longValue() * TIME_FACTOR) : null
        );
    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    public SetDomainQuotaCommand(String configurationFile, String domain, Quota uploadQuota, Quota downloadQuota, Quota transferQuota) {
        super(configurationFile);
        this.domain = domain;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    //</editor-fold>

    //<editor-fold desc="Set domain quota">

    @Override
    protected void process() throws Exception {
        System.out.println(strings[15]);
        try {
            ConnectionServiceConfiguration config = (ConnectionServiceConfiguration) client.getDomain(domain).findServiceDescriptor(ConnectionServiceConfiguration.class);
            config.setMaxDownloads(downloadQuota);
            config.setMaxUploads(uploadQuota);
            config.setMaxTransfers(transferQuota);
            System.out.println(strings[31] + domain + strings[25]);
        } catch (Exception e) {
            System.out.println(strings[18] + domain + strings[3]);
        }
    }

    //</editor-fold>

}
