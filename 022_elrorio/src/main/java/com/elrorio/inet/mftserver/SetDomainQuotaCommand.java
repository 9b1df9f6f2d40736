package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

/**
 * SetDomainQuotaCommand is command to set domain quotas
 * command encapsulates following attributes
 * - domain
 * - domain quotas
 */
@ApplicationMarker
public class SetDomainQuotaCommand extends AbstractCommand {

  private final static String[] stringTable;

  // Decodes the string table: each encoded block is a sequence of length-prefixed pieces,
  // every piece XOR-ed with the block key and a 7-entry rolling key.
  static {
    String[] substrings = new String[38];
    int count = 0;
    String en = "";
    int length = en.length();
    int l = 22;
    int key = 22;
    int pos = -1;
    while (true) {
      pos++;
      String enSubstring = en.substring(pos, pos + l);
      char[] enOut = enSubstring.toCharArray();
      int i = 0;
      do {
        final char ck;
        switch (i % 7) {
          case 0:
            ck = (char)0x63;
            break;
          case 1:
            ck = (char)0x25;
            break;
          case 2:
            ck = (char)0x47;
            break;
          case 3:
            ck = (char)0x2f;
            break;
          case 4:
            ck = (char)0x44;
            break;
          case 5:
            ck = (char)0x23;
            break;
          default:
            ck = (char)0x48;
            break;
        }
        enOut[i] = (char)(enOut[i] ^ (key ^ ck));
        i++;
      } while (i < enOut.length);
      substrings[count++] = new String(enOut).intern();
      pos += l;
      if (pos < length) {
        l = en.charAt(pos);
        continue;
      }
      if (key == 68) {
        break;
      }
      en = "";
      length = en.length();
      l = '\f';
      key = 68;
      pos = -1;
    }
    stringTable = substrings;
  }

  private static final PairOption DOMAIN_OPT = new PairOption(stringTable[0xe],stringTable[0x1c], false, Integer.MAX_VALUE);
  private static final SingleOption HELP_OPT = new SingleOption(stringTable[0x11], false, Integer.MAX_VALUE);
  private static final PairOption UPLOAD_QUOTA_OPT = new PairOption(stringTable[0x15],stringTable[0x24], false, Integer.MAX_VALUE);
  private static final PairOption UPLOAD_RESET_OPT = new PairOption(stringTable[0x13],stringTable[0x2], false, Integer.MAX_VALUE);
  private static final PairOption DOWNLOAD_QUOTA_OPT = new PairOption(stringTable[0x3],stringTable[0x16], false, Integer.MAX_VALUE);
  private static final PairOption DOWNLOAD_RESET_OPT = new PairOption(stringTable[0x20],stringTable[0xc], false, Integer.MAX_VALUE);
  private static final PairOption TRANSFER_QUOTA_OPT = new PairOption(stringTable[0x1],stringTable[0x19], false, Integer.MAX_VALUE);
  private static final PairOption TRANSFER_RESET_OPT = new PairOption(stringTable[0x1e], stringTable[0x0], false, Integer.MAX_VALUE);

	private static final CommandLine CMD =
    new CommandLine(DOMAIN_OPT, HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT,
        DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT, TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT);

  private static final int QUOTA_FACTOR = 1024 * 1024;
  private static final Long DEFAULT_RESET_PERIOD = 10L;
  private static final long TIME_FACTOR = 24 * 3600 * 1000L;

  private String domain;
  private Quota uploadQuota;
  private Quota downloadQuota;
  private Quota transferQuota;

  private static void printUsage() {
    System.out.println(stringTable[0x22]);
    System.out.println();
    System.out.println(stringTable[0x12]);
    System.out.println();
    System.out.println(stringTable[0x1d]);
    System.out.println(stringTable[0x23]);
    System.out.println(stringTable[0x1b]);
    System.out.println(stringTable[0xb]);
    System.out.println(stringTable[0xa]);
    System.out.println(stringTable[0x21]);
    System.out.println(stringTable[0x10]);
    System.out.println(stringTable[0x6]);
	}

	public static void main(String[] args) throws Exception {
    LogTools.suppressLogging();
    try {
		CMD.setArguments(args);
			if (CMD.isSet(HELP_OPT)) {
				printUsage();
        System.exit(1);
			}

      createCommand().execute();
    }
    catch (Exception e) {
      System.out.println(stringTable[0xf]);
      e.printStackTrace(System.out);
    }
  }

  private static AbstractCommand createCommand() throws Exception {
    String domain = getStringValue(CMD, DOMAIN_OPT, stringTable[0x9]);
    Long uploadLimit = quotaSet() ? CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null : getLongValue(CMD, UPLOAD_QUOTA_OPT, stringTable[0x14], null);
    Long uploadReset = uploadLimit == null ? null : getLongValue(CMD, UPLOAD_RESET_OPT, stringTable[0x5], DEFAULT_RESET_PERIOD);
    Long downloadLimit = quotaSet() ? CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null : getLongValue(CMD, DOWNLOAD_QUOTA_OPT, stringTable[0x4], null);
    Long downloadReset = downloadLimit == null ? null : getLongValue(CMD, DOWNLOAD_RESET_OPT, stringTable[0x1a], DEFAULT_RESET_PERIOD);
    Long transferLimit = quotaSet() || uploadLimit != null || downloadLimit != null ? CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null : getLongValue(CMD, TRANSFER_QUOTA_OPT, stringTable[0xd], null);
    Long transferReset = transferLimit == null ? null : getLongValue(CMD, TRANSFER_RESET_OPT, stringTable[0x1f], DEFAULT_RESET_PERIOD);

    String configurationFile = getConfigurationFile();

    return new SetDomainQuotaCommand(configurationFile, domain,
        uploadLimit == null ? null :
            new Quota(uploadLimit * QUOTA_FACTOR, uploadReset * TIME_FACTOR),
        downloadLimit == null ? null :
            new Quota(downloadLimit * QUOTA_FACTOR, downloadReset * TIME_FACTOR),
        transferLimit == null ? null :
            new Quota(transferLimit * QUOTA_FACTOR, transferReset * TIME_FACTOR));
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

	@Override
	protected void process() throws Exception {
    System.out.println(stringTable[0x25]);
		try {
			ConnectionServiceConfiguration descriptor = (ConnectionServiceConfiguration)client.o(domain).findServiceDescriptor(ConnectionServiceConfiguration.class);
      descriptor.setMaxDownloads(downloadQuota);
      descriptor.setMaxUploads(uploadQuota);
      descriptor.setMaxTransfers(transferQuota);
			System.out.println(stringTable[0x8] + domain + stringTable[0x17]);
		}
		catch (Exception e) {
			System.out.println(stringTable[0x18] + domain + stringTable[0x7]);
		}
	}
}
