package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.io.PrintStream;

@ApiMarker
public class SetUserQuotaCommand extends AbstractCommand {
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
  private static final int QUOTA_FACTOR = 1048576;
  private static final Long DEFAULT_RESET_PERIOD = 10L;
  private static final long TIME_FACTOR = 86400000L;
  private String domain;
  private String account;
  private Quota uploadQuota;
  private Quota downloadQuota;
  private Quota transferQuota;
  private static final String[] strings;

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
    } catch(Exception e) {
      System.out.println(strings[8]);
      e.printStackTrace(System.out);
    }
  }

  private static void printUsage() {
    PrintStream out = System.out;
    String[] text = strings;
    out.println(text[11]);
    System.out.println();
    System.out.println(strings[39]);
    System.out.println();
    System.out.println(strings[32]);
    System.out.println(strings[28]);
    System.out.println(strings[6]);
    System.out.println(strings[37]);
    System.out.println(strings[3]);
    System.out.println(strings[0]);
    System.out.println(strings[22]);
    System.out.println(strings[33]);
    System.out.println(strings[16]);
  }

  private static AbstractCommand createCommand() throws Exception {
    Long uploadQuota = null;
    Long uploadReset = null;
    Long downloadQuota = null;
    Long downloadReset = null;
    Long transferQuota = null;
    Long transferReset = null;

    String domain = getStringValue(CMD, DOMAIN_OPT, strings[38]);
    String account = getStringValue(CMD, USER_OPT, strings[27]);

    if (!quotaSet()) {
      uploadQuota = getLongValue(CMD, UPLOAD_QUOTA_OPT, strings[12], null);
    } else if (CMD.isSet(UPLOAD_QUOTA_OPT)) {
      uploadQuota = new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT));
    }

    if (uploadQuota != null) {
      uploadReset = getLongValue(CMD, UPLOAD_RESET_OPT, strings[5], DEFAULT_RESET_PERIOD);
    }

    if (!quotaSet()) {
      downloadQuota = getLongValue(CMD, DOWNLOAD_QUOTA_OPT, strings[23], null);
    } else if (CMD.isSet(DOWNLOAD_QUOTA_OPT)) {
      downloadQuota = new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT));
    }

    if (downloadQuota != null) {
      downloadReset = getLongValue(CMD, DOWNLOAD_RESET_OPT, strings[14], DEFAULT_RESET_PERIOD);
    }

    if (!quotaSet() && uploadQuota == null && downloadQuota == null) {
      transferQuota = getLongValue(CMD, TRANSFER_QUOTA_OPT, strings[34], null);
    } else if (CMD.isSet(TRANSFER_QUOTA_OPT)) {
      transferQuota = new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT));
    }

    if (transferQuota != null) {
      transferReset = getLongValue(CMD, TRANSFER_RESET_OPT, strings[19], DEFAULT_RESET_PERIOD);
    }

    return new SetUserQuotaCommand(getConfigurationFile(), domain, account,
            uploadQuota != null ? new Quota(uploadQuota * QUOTA_FACTOR, uploadReset * 86400000L) : null,
            downloadQuota != null ?
                    new Quota(downloadQuota * QUOTA_FACTOR, downloadReset * 86400000L) :
                    null,
            transferQuota != null ?
                    new Quota(transferQuota * QUOTA_FACTOR, transferReset * 86400000L) :
                    null);
  }

  private static boolean quotaSet() {
    return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) ||
            CMD.isSet(TRANSFER_QUOTA_OPT);
  }

  public SetUserQuotaCommand(String confFile, String domain, String account,
                             Quota uploadQuota, Quota downloadQuota,
                             Quota transferQuota) {
    super(confFile);
    this.domain = domain;
    this.account = account;
    this.uploadQuota = uploadQuota;
    this.downloadQuota = downloadQuota;
    this.transferQuota = transferQuota;
  }

  @Override
  protected void process() throws Exception {
    PrintStream out = System.out;
    String[] text = strings;
    out.println(text[29]);

    try {
      Account acct = getAccount(domain, account);
      setQuotas(acct);
      client.updateAccount(domain, acct);
      System.out.println(strings[17] + account + strings[1]);
    } catch(NoSuchAccountException nsae) {
      out = System.out;
      StringBuilder builder = new StringBuilder();
      text = strings;
      out.println(builder.append(text[24]).append(account).append(strings[9]).toString());
    }
  }

  private void setQuotas(Account account) {
    int flag = ControlFlags.get();
    if (transferQuota != null) {
      account.setTransfersQuota(transferQuota);
      account.setUploadsQuota((Quota)null);
      account.setDownloadsQuota((Quota)null);
      if (flag != 0) {
        return;
      }
    }
    account.setTransfersQuota((Quota)null);
    account.setUploadsQuota(uploadQuota);
    account.setDownloadsQuota(downloadQuota);
  }

  static {
    // Decodes the packed string table: length-prefixed chunks, each XOR-masked with a per-part key.
    String[] decoded = new String[42];
    int count = 0;
    String packed = "";
    int packedLength = ""
            .length();
    char chunkLength = '*';
    int position = -1;
    int key = 33;
    boolean secondPart = false;

    while (true) {
      ++position;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 100;
          break;
        case 1:
          mask = 47;
          break;
        case 2:
          mask = 51;
          break;
        case 3:
          mask = 45;
          break;
        case 4:
          mask = 107;
          break;
        case 5:
          mask = 56;
          break;
        default:
          mask = 120;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);

      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }

      packed = "";
      packedLength = ""
              .length();
      chunkLength = '\u0004';
      position = -1;
      key = 72;
      secondPart = true;
    }

    String[] result = decoded;
    strings = decoded;
    DOMAIN_OPT = new PairOption(result[4], result[31], false, Integer.MAX_VALUE);
    HELP_OPT = new SingleOption(result[2], false, Integer.MAX_VALUE);
    UPLOAD_QUOTA_OPT = new PairOption(result[35], result[36], false, Integer.MAX_VALUE);
    UPLOAD_RESET_OPT = new PairOption(result[20], result[7], false, Integer.MAX_VALUE);
    DOWNLOAD_QUOTA_OPT = new PairOption(result[15], result[25], false, Integer.MAX_VALUE);
    DOWNLOAD_RESET_OPT = new PairOption(result[13], result[41], false, Integer.MAX_VALUE);
    TRANSFER_QUOTA_OPT = new PairOption(result[10], result[21], false, Integer.MAX_VALUE);
    TRANSFER_RESET_OPT = new PairOption(result[26], result[30], false, Integer.MAX_VALUE);
    USER_OPT = new PairOption(result[18], result[40], false, Integer.MAX_VALUE);
    CMD = new CommandLine(DOMAIN_OPT, USER_OPT, HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT, DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT, TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT);
  }
}
