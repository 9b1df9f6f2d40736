package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class SetDomainQuotaCommand extends AbstractCommand {

    private static final String[] _messages = decodeMessages();

    private static final PairOption DOMAIN_OPT           = new PairOption(_messages[19], _messages[14], false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT           = new SingleOption(_messages[35], false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_QUOTA_OPT     = new PairOption(_messages[23], _messages[37], false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_RESET_OPT     = new PairOption(_messages[18], _messages[3], false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_QUOTA_OPT   = new PairOption(_messages[24], _messages[20], false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_RESET_OPT   = new PairOption(_messages[9], _messages[33], false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_QUOTA_OPT   = new PairOption(_messages[36], _messages[6], false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_RESET_OPT   = new PairOption(_messages[7], _messages[15], false, Integer.MAX_VALUE);
    private static final CommandLine CMD                 = new CommandLine(
                    DOMAIN_OPT,
                    HELP_OPT,
                    UPLOAD_QUOTA_OPT,
                    UPLOAD_RESET_OPT,
                    DOWNLOAD_QUOTA_OPT,
                    DOWNLOAD_RESET_OPT,
                    TRANSFER_QUOTA_OPT,
                    TRANSFER_RESET_OPT);
    private static final int QUOTA_FACTOR = 1024 * 1024;
    private static final Long DEFAULT_RESET_PERIOD = 10L;
    private static final long TIME_FACTOR = 24 * 60 * 60 * 1000;

    // Builds the message table from length-prefixed, XOR-encoded segments.
    private static String[] decodeMessages() {
        String[] messages = new String[38];
        int count = decodeSegment(messages, 0, "", '(', 22);
        decodeSegment(messages, count, "", '\u0003', 118);
        return messages;
    }

    private static int decodeSegment(String[] messages, int count, String data, int chunkLength, int key) {
        int length = data.length();
        int index = 0;
        while (true) {
            String chunk = data.substring(index, index + chunkLength);
            messages[count++] = decodeChunk(chunk, key);
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = data.charAt(index);
            index++;
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand cmd = createCommand();
            cmd.execute();
        } catch (Exception e) {
            System.out.println(_messages[17]);
            e.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(_messages[21]);
        System.out.println();
        System.out.println(_messages[25]);
        System.out.println();
        System.out.println(_messages[8]);
        System.out.println(_messages[31]);
        System.out.println(_messages[0]);
        System.out.println(_messages[1]);
        System.out.println(_messages[5]);
        System.out.println(_messages[30]);
        System.out.println(_messages[13]);
        System.out.println(_messages[27]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain;
        Quota uploadQuota;
        Quota downloadQuota;
        Quota transferQuota;

        try {
            domain = getStringValue(CMD, DOMAIN_OPT, _messages[11]);
            Long uploadQuotaVal = quotaSet() ? (CMD.isSet(UPLOAD_QUOTA_OPT)
                    ? Long.valueOf(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null)
                    : getLongValue(CMD, UPLOAD_QUOTA_OPT, _messages[26], null);
            Long uploadReset = uploadQuotaVal != null ? getLongValue(CMD, UPLOAD_RESET_OPT, _messages[16], DEFAULT_RESET_PERIOD)
                    : null;
            Long downloadQuotaVal = quotaSet() ? (CMD.isSet(DOWNLOAD_QUOTA_OPT)
                    ? Long.valueOf(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null)
                    : getLongValue(CMD, DOWNLOAD_QUOTA_OPT, _messages[2], null);
            Long downloadReset = downloadQuotaVal != null ? getLongValue(CMD, DOWNLOAD_RESET_OPT, _messages[34], DEFAULT_RESET_PERIOD)
                    : null;
            Long transferQuotaVal = (quotaSet() || uploadQuotaVal != null || downloadQuotaVal != null) ? (CMD.isSet(TRANSFER_QUOTA_OPT)
                    ? Long.valueOf(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null)
                    : getLongValue(CMD, TRANSFER_QUOTA_OPT, _messages[12], null);
            Long transferReset = transferQuotaVal != null ? getLongValue(CMD, TRANSFER_RESET_OPT, _messages[32], DEFAULT_RESET_PERIOD)
                    : null;

            String configurationFile = getConfigurationFile();
            uploadQuota = uploadQuotaVal != null ? new Quota(uploadQuotaVal * QUOTA_FACTOR, uploadReset * TIME_FACTOR) : null;
            downloadQuota = downloadQuotaVal != null ? new Quota(downloadQuotaVal * QUOTA_FACTOR, downloadReset * TIME_FACTOR) : null;
            transferQuota = transferQuotaVal != null ? new Quota(transferQuotaVal * QUOTA_FACTOR, transferReset * TIME_FACTOR) : null;
            return new SetDomainQuotaCommand(configurationFile, domain, uploadQuota, downloadQuota, transferQuota);
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    private String domain;
    private Quota uploadQuota;
    private Quota downloadQuota;
    private Quota transferQuota;

    public SetDomainQuotaCommand(String configurationFile, String domain, Quota uploadQuota, Quota downloadQuota,
                                 Quota transferQuota) {
        super(configurationFile);
        this.domain = domain;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(_messages[4]);

        try {
            ConnectionServiceConfiguration serviceConfiguration
                    = (ConnectionServiceConfiguration) client.getDomain(this.domain)
                            .findServiceDescriptor(ConnectionServiceConfiguration.class);
            serviceConfiguration.setMaxDownloads(downloadQuota);
            serviceConfiguration.setMaxUploads(uploadQuota);
            serviceConfiguration.setMaxTransfers(transferQuota);
            System.out.println(_messages[28] + this.domain + _messages[10]);
        } catch (Exception e) {
            System.out.println(_messages[29] + this.domain + _messages[22]);
        }
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }
}
