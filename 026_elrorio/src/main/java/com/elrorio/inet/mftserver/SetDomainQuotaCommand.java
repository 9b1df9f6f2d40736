package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

/**
 * <p>Command that can be used to modify quota on a Domain.</p>
 *
 */
@ComponentAnnotation
public class SetDomainQuotaCommand extends AbstractCommand {
	private static final String[] strings;

	// Decodes the two encoded string segments into the string table.
	static {
		String[] decoded = new String[38];
		int count = decodeSegment("", '-', 24, decoded, 0);
		decodeSegment("", '\u0012', 67, decoded, count);
		strings = decoded;
	}

	private static final PairOption DOMAIN_OPT = new PairOption(strings[20], strings[11],false ,Integer.MAX_VALUE);
	private static final SingleOption HELP_OPT = new SingleOption(strings[26],false ,Integer.MAX_VALUE);
	private static final PairOption UPLOAD_QUOTA_OPT = new PairOption(strings[15], strings[1],false ,Integer.MAX_VALUE);
	private static final PairOption UPLOAD_RESET_OPT = new PairOption(strings[3], strings[37],false ,Integer.MAX_VALUE);
	private static final PairOption DOWNLOAD_QUOTA_OPT = new PairOption(strings[29], strings[12],false ,Integer.MAX_VALUE);
	private static final PairOption DOWNLOAD_RESET_OPT = new PairOption(strings[7], strings[10],false ,Integer.MAX_VALUE);
	private static final PairOption TRANSFER_QUOTA_OPT = new PairOption(strings[17], strings[27],false ,Integer.MAX_VALUE);
	private static final PairOption TRANSFER_RESET_OPT = new PairOption(strings[24], strings[30],false ,Integer.MAX_VALUE);
	private static final CommandLine CMD= new CommandLine(DOMAIN_OPT, HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT, DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT, TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT);
	private static final int QUOTA_FACTOR = 1024 * 1024;
	private static final Long DEFAULT_RESET_PERIOD = 10L;
	private static final long TIME_FACTOR = 24 * 60 * 60 * 1000;

	private String       domain;
	private Quota        uploadQuota;
	private Quota        downloadQuota;
	private Quota        transferQuota;

	// Each chunk is followed by the length of the next one; the first length is passed in.
	private static int decodeSegment(String data, int firstLength, int key, String[] target, int index) {
		int length = data.length();
		int chunkLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ keyFor(i)));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			if ((position += chunkLength) < length) {
				chunkLength = data.charAt(position);
				continue;
			}
			return index;
		}
	}

	private static int keyFor(int position) {
		switch (position % 7) {
			case 0:
				return 56;
			case 1:
				return 56;
			case 2:
				return 105;
			case 3:
				return 115;
			case 4:
				return 127;
			case 5:
				return 11;
			default:
				return 61;
		}
	}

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
			System.out.println(strings[2]);
			e.printStackTrace(System.out);
		}
	}
	
	private static void printUsage() {
		System.out.println(strings[16]);
		System.out.println();
		System.out.println(strings[21]);
		System.out.println();
		System.out.println(strings[31]);
		System.out.println(strings[6]);
		System.out.println(strings[34]);
		System.out.println(strings[4]);
		System.out.println(strings[18]);
		System.out.println(strings[8]);
		System.out.println(strings[28]);
		System.out.println(strings[9]);
	}

	private static AbstractCommand createCommand() throws Exception {
		String domain = getStringValue(CMD, DOMAIN_OPT, strings[13]);
		Long uploadQuota = null;
		Long uploadReset = null;
		Long downloadQuota = null;
		Long downloadReset = null;
		Long transferQuota = null;
		Long transferReset = null;
		try {
			if (!quotaSet()) {
				uploadQuota = getLongValue(CMD, UPLOAD_QUOTA_OPT, strings[33], null);
			} else {
				uploadQuota = (CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null);
			}
			uploadReset = uploadQuota != null ? getLongValue(CMD, UPLOAD_RESET_OPT, strings[0], DEFAULT_RESET_PERIOD) : null;
			if (!quotaSet()) {
				downloadQuota = getLongValue(CMD, DOWNLOAD_QUOTA_OPT, strings[32], null);
			} else {
				downloadQuota = (CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null);
			}
			downloadReset = downloadQuota != null ? getLongValue(CMD, DOWNLOAD_RESET_OPT, strings[14], DEFAULT_RESET_PERIOD) : null;
			if (!quotaSet() && uploadQuota == null && downloadQuota == null) {
				transferQuota = getLongValue(CMD, TRANSFER_QUOTA_OPT, strings[35], null);
			} else {
				transferQuota = (CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null);
			}
			transferReset = transferQuota != null ? getLongValue(CMD, TRANSFER_RESET_OPT, strings[19], DEFAULT_RESET_PERIOD) : null;
			String configurationFile = getConfigurationFile();
			return new SetDomainQuotaCommand(
					configurationFile,
					domain,
					uploadQuota != null ? new Quota(uploadQuota.longValue() * QUOTA_FACTOR, uploadReset.longValue() * TIME_FACTOR) : null,
					downloadQuota != null ? new Quota(downloadQuota.longValue() * QUOTA_FACTOR, downloadReset.longValue() * TIME_FACTOR) : null,
					transferQuota != null ? new Quota(transferQuota.longValue() * QUOTA_FACTOR, transferReset.longValue() * TIME_FACTOR) : null
			);
		} catch (Exception e) {
			throw passThrough(e);
		}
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
		System.out.println(strings[23]);
		try {
			ConnectionServiceConfiguration connectionConf = (ConnectionServiceConfiguration) client.getDomain(domain).findServiceDescriptor(ConnectionServiceConfiguration.class);
			connectionConf.setMaxDownloads(downloadQuota);
			connectionConf.setMaxUploads(uploadQuota);
			connectionConf.setMaxTransfers(transferQuota);
			System.out.println(strings[5] + domain + strings[36]);
		} catch (Exception e) {
			System.out.println(strings[25] + domain + strings[22]);
		}
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

}
