package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SetDomainQuotaCommand extends AbstractCommand {

	private static final String[] encodedStrings = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
	};

	private static final PairOption DOMAIN_OPT = new PairOption(
			decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
	private static final SingleOption HELP_OPT = new SingleOption(
			decode(toChars("")), false, Integer.MAX_VALUE);
	private static final PairOption UPLOAD_QUOTA_OPT = new PairOption(
			decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
	private static final PairOption UPLOAD_RESET_OPT = new PairOption(
			decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
	private static final PairOption DOWNLOAD_QUOTA_OPT = new PairOption(
			decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
	private static final PairOption DOWNLOAD_RESET_OPT = new PairOption(
			decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
	private static final PairOption TRANSFER_QUOTA_OPT = new PairOption(
			decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
	private static final PairOption TRANSFER_RESET_OPT = new PairOption(
			decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);

	private static final CommandLine CMD = new CommandLine(
			new Option[] {
				DOMAIN_OPT,
				HELP_OPT,
				UPLOAD_QUOTA_OPT,
				UPLOAD_RESET_OPT,
				DOWNLOAD_QUOTA_OPT,
				DOWNLOAD_RESET_OPT,
				TRANSFER_QUOTA_OPT,
				TRANSFER_RESET_OPT
			});

	private static final int QUOTA_FACTOR = 1024 * 1024;
	private static final Long DEFAULT_RESET_PERIOD = new Long(10L);
	private static final long TIME_FACTOR = 24 * 60 * 60 * 1000L;

	private String domain;
	private Quota uploadQuota;
	private Quota downloadQuota;
	private Quota transferQuota;


	public static void main(String[] args) {
		try {
			CMD.setArguments(args);

			if (CMD.isSet(HELP_OPT)) {
				printUsage();
				System.exit(1);
			}

			AbstractCommand cmd = createCommand();
			cmd.execute();
		} catch (Exception ex) {
			System.out.println(encodedStrings[17] + ex.getMessage());
		}
	}

	private static void printUsage() {
		System.out.println(encodedStrings[11]);
		System.out.println();
		System.out.println(encodedStrings[7]);
		System.out.println();
		System.out.println(encodedStrings[14]);
		System.out.println(encodedStrings[15]);
		System.out.println(encodedStrings[13]);
		System.out.println(encodedStrings[12]);
		System.out.println(encodedStrings[16]);
		System.out.println(encodedStrings[8]);
		System.out.println(encodedStrings[9]);
		System.out.println(encodedStrings[10]);
	}

	private static AbstractCommand createCommand() throws Exception {
		String domain = getStringValue(CMD, DOMAIN_OPT, encodedStrings[0]);

		Long temporaryUploadQuota = null;
		if (!quotaSet()) {
			temporaryUploadQuota = getLongValue(CMD, UPLOAD_QUOTA_OPT, encodedStrings[3], null);
		} else if (CMD.isSet(UPLOAD_QUOTA_OPT)) {
			temporaryUploadQuota = new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT));
		}

		Long temporaryUploadReset = null;
		if (temporaryUploadQuota != null) {
			temporaryUploadReset = getLongValue(CMD, UPLOAD_RESET_OPT, encodedStrings[1], DEFAULT_RESET_PERIOD);
		}

		Long temporaryDownloadQuota = null;
		if (!quotaSet()) {
			temporaryDownloadQuota = getLongValue(CMD, DOWNLOAD_QUOTA_OPT, encodedStrings[5], null);
		} else if (CMD.isSet(DOWNLOAD_QUOTA_OPT)) {
			temporaryDownloadQuota = new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT));
		}

		Long temporaryDownloadReset = null;
		if (temporaryDownloadQuota != null) {
			temporaryDownloadReset = getLongValue(CMD, DOWNLOAD_RESET_OPT, encodedStrings[6], DEFAULT_RESET_PERIOD);
		}

		// the transfer quota is only asked for when neither an upload nor a download quota was given
		Long temporaryTransferQuota = null;
		if (!quotaSet() && temporaryUploadQuota == null && temporaryDownloadQuota == null) {
			temporaryTransferQuota = getLongValue(CMD, TRANSFER_QUOTA_OPT, encodedStrings[4], null);
		} else if (CMD.isSet(TRANSFER_QUOTA_OPT)) {
			temporaryTransferQuota = new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT));
		}

		Long temporaryTransferReset = null;
		if (temporaryTransferQuota != null) {
			temporaryTransferReset = getLongValue(CMD, TRANSFER_RESET_OPT, encodedStrings[2], DEFAULT_RESET_PERIOD);
		}

		Quota uploads = null;
		if (temporaryUploadQuota != null) {
			uploads = new Quota(temporaryUploadQuota.longValue() * QUOTA_FACTOR, temporaryUploadReset.longValue() * TIME_FACTOR);
		}

		Quota downloads = null;
		if (temporaryDownloadQuota != null) {
			downloads = new Quota(temporaryDownloadQuota.longValue() * QUOTA_FACTOR, temporaryDownloadReset.longValue() * TIME_FACTOR);
		}

		Quota transfers = null;
		if (temporaryTransferQuota != null) {
			transfers = new Quota(temporaryTransferQuota.longValue() * QUOTA_FACTOR, temporaryTransferReset.longValue() * TIME_FACTOR);
		}

		return new SetDomainQuotaCommand(getConfigFile(), domain, uploads, downloads, transfers);
	}

	private static boolean quotaSet() {
		return (CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT)) || CMD.isSet(TRANSFER_QUOTA_OPT);
	}

	public SetDomainQuotaCommand(String configFile, String domain, Quota uploadQuota, Quota downloadQuota, Quota transferQuota) throws ManagerException {
		super(configFile);
		this.domain = domain;
		this.uploadQuota = uploadQuota;
		this.downloadQuota = downloadQuota;
		this.transferQuota = transferQuota;
	}

	@Override
	protected void process() throws Exception {
		System.out.println(encodedStrings[22]);
		try {
			DomainDescriptor descriptor = getDomainDescriptor(domain);
			List restrictionServices = new LinkedList(Arrays.asList(descriptor.findServiceDescriptors(RESTRICTIONS_SERVICES)));

			removeOldQuotas(restrictionServices);
			addNewQuotas(restrictionServices);

			ServiceDescriptor[] result = new ServiceDescriptor[restrictionServices.size()];
			manager.setRestrictionServices(domain, (ServiceDescriptor[])restrictionServices.toArray(result));
			System.out.println(encodedStrings[18] + domain + encodedStrings[19]);
		} catch (NoSuchDomainException e) {
			System.out.println(encodedStrings[20] + domain + encodedStrings[21]);
		}
	}

	private void removeOldQuotas(List restrictionServices) {
		Iterator iterator = restrictionServices.iterator();
		while (iterator.hasNext()) {
			ServiceDescriptor serviceDescriptor = (ServiceDescriptor) iterator.next();
			if (serviceDescriptor instanceof MaxUploadsServiceDescriptor
				|| serviceDescriptor instanceof MaxDownloadsServiceDescriptor
				|| serviceDescriptor instanceof MaxTransfersServiceDescriptor) {

				iterator.remove();
			}
		}
	}

	private void addNewQuotas(List restrictionServices) {
		if (transferQuota != null) {
			restrictionServices.add(new MaxTransfersServiceDescriptor(transferQuota.getBytes(), transferQuota.getResetPeriod()));
		} else {
			if (uploadQuota != null) {
				restrictionServices.add(new MaxUploadsServiceDescriptor(uploadQuota.getBytes(), uploadQuota.getResetPeriod()));
			}

			if (downloadQuota != null) {
				restrictionServices.add(new MaxDownloadsServiceDescriptor(downloadQuota.getBytes(), downloadQuota.getResetPeriod()));
			}
		}
	}

	// first step of decoding the encoded string constants
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2c;
		}
		return chars;
	}

	// second step of decoding: XOR with a repeating five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 86;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
