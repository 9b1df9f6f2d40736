package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.DownloadFileOperation;
import com.elrorio.filetransfer.RemoteDirectory;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartner.Protocol;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.RemoteFileAdapterFactory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.DataSize;
import com.elrorio.util.Clock2;
import com.elrorio.util.TextUtil;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Path;
import java.nio.file.Paths;

public class TradingPartnerFileDownloadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

	private static final String[] STRINGS = decodeStrings();

	protected static final String DESCRIPTION = STRINGS[18];
	protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
			new PropertyDescriptor(
					STRINGS[22],
					new PartnerField(
							Protocol.AFTP, Protocol.AGENT, Protocol.AMAZON_S3, Protocol.DROPBOX, Protocol.BOX,
							Protocol.FTP, Protocol.FTPS_EXPLICIT, Protocol.FTPS_IMPLICIT, Protocol.GOOGLE_CLOUD_STORAGE,
							Protocol.GOOGLE_DRIVE, Protocol.LOCAL_DIRECTORY, Protocol.IBM_CLOUD, Protocol.MICROSOFT_AZURE_FILE_STORAGE,
							Protocol.MICROSOFT_AZURE_BLOB_STORAGE, Protocol.MICROSOFT_AZURE_DATA_LAKE, Protocol.MICROSOFT_AZURE_DATA_LAKE_2,
							Protocol.MICROSOFT_ONEDRIVE, Protocol.REST, Protocol.S3_COMPATIBLE, Protocol.SFTP, Protocol.SMB,
							Protocol.TFTP, Protocol.WEBDAV),
					true,
					false,
					STRINGS[2]
			),
			new PropertyDescriptor(
					STRINGS[5],
					new StringField(),
					true,
					false,
					STRINGS[26]
			),
			new PropertyDescriptor(
					STRINGS[27],
					new FileField(),
					true,
					false,
					STRINGS[3]
			),
			new PropertyDescriptor(
					STRINGS[14],
					new BooleanField(false),
					false,
					false,
					STRINGS[3]
			),
			PRESERVE_TIMESTAMP_DESCRIPTOR,
			new PropertyDescriptor(
					STRINGS[15],
					STRINGS[19],
					new IntegerField(32, 1, 1024, 1),
					false,
					true,
					STRINGS[30]
			),
			new PropertyDescriptor(
					STRINGS[8],
					STRINGS[11],
					new IntegerField(32, 1, 1024, 1),
					false,
					true,
					STRINGS[30]
			),
			new PropertyDescriptor(
					STRINGS[23],
					new ChoiceField(new String[]{
							STRINGS[16],
							STRINGS[12],
							STRINGS[13]
					}),
					true,
					true,
					STRINGS[30]
			),
			new PropertyDescriptor(
					STRINGS[7],
					new BooleanField(true),
					false,
					true,
					STRINGS[30]
			),
			new PropertyDescriptor(
					STRINGS[24],
					new IntegerField(0, 0, 999, 1),
			true,
			true,
					STRINGS[1]
			),
			new PropertyDescriptor(
					STRINGS[28],
					STRINGS[29],
					new IntegerField(60, 1, Integer.MAX_VALUE, 10),
					true,
					true,
					STRINGS[17]
			),
			new PropertyDescriptor(
					STRINGS[6],
					new FileField(),
					false,
					true,
					STRINGS[4]
			),
			ACTION_PRIORITY_DESCRIPTOR,
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
	};

	protected String remoteFile;
	protected String localFile;
	protected boolean performChecksum;
	protected int readingBufferSize;
	protected int writingBufferSize;
	protected DownloadFileOperation.TransferStrategy transferStrategy = DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT;

	protected volatile boolean interrupted;
	protected volatile DownloadFileOperation operation;

	public TradingPartnerFileDownloadAction() {
		super(STRINGS[9]);
		readingBufferSize = (int) DataSize.ofKiloBytes(32L).toBytes();
		writingBufferSize = (int) DataSize.ofKiloBytes(512L).toBytes();
	}

	@Override
	public String getGroup() {
		return STRINGS[10];
	}

	@Override
	public String getDescription() {
		return STRINGS[21];
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public void setRemoteFile(String remoteFile) {
		Assert.notNull(remoteFile);
		this.remoteFile = remoteFile;
	}

	public void setLocalFile(String localFile) {
		Assert.notNull(localFile);
		this.localFile = localFile;
	}

	public void setPerformChecksum(boolean performChecksum) {
		this.performChecksum = performChecksum;
	}

	public void setReadingBufferSize(int size) {
		Parameters.assertGreater(size, 0L, STRINGS[25]);
		readingBufferSize = (int) DataSize.ofKiloBytes(size).toBytes();
	}

	public void setWritingBufferSize(int size) {
		Parameters.assertGreater(size, 0L, STRINGS[0]);
		writingBufferSize = (int) DataSize.ofKiloBytes(size).toBytes();
	}

	@Override
	public void interrupt() {
		interrupted = true;
		DownloadFileOperation operation = this.operation;
		if (operation != null) {
			operation.cancel();
		}
	}

	@Override
	public void reset() {
		interrupted = false;
		transferStrategy = DownloadFileOperation.TransferStrategy.ALWAYS_RESUME;
	}

	@Override
	public int plannedTransfers() {
		return 1;
	}

	@Override
	protected void execute() throws Exception {
		TradingPartner tp = domain.findTradingPartner(partner);
		Protocol protocol = tp.getProtocol();
		// These protocols are copied through file adapters instead of a transfer client
		if (protocol == Protocol.AGENT || protocol == Protocol.LOCAL_DIRECTORY ||
				protocol == Protocol.GOOGLE_CLOUD_STORAGE || protocol == Protocol.BOX) {
			RemoteFileAdapterFactory fileAdapterFactory = new RemoteFileAdapterFactory(domain);

			Account account = AccountsFactory.accountFor(tp.getName(), domain);
			Account localFsHomeAcc = AccountsFactory.accountFor("", domain);

			for (int i = 1; i <= retryLimit; i++) {
				try (File file = account.fileFor(fileAdapterFactory, remoteFile, TextUtil.isNotBlank(debugFile) ? Paths.get(debugFile) : null);
					 File destination = localFsHomeAcc.fileFor(fileAdapterFactory, localFile, TextUtil.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {
					long startTime = Clock2.currentTime();
					long copied = file.copyToExt(destination, readingBufferSize, writingBufferSize);
					domain.eventBus().post(new ExternalFileDownloadEvent(domain.name(), partner, "", 0, destination.name(), destination.path(), copied, Clock2.elapsedSince(startTime), false));
					break;
				} catch (Exception e) {
					if (i < retryLimit) {
						this.retryInterval.sleepSafe();
					} else {
						throw e;
					}
				}
			}
		} else {
			initClient();
			client.setChecksumVerificationRequired(performChecksum);
			client.setBlockTransferSize(readingBufferSize);
			client.setDiskBufferSizeBytes(writingBufferSize);

			try {
				java.io.File targetFile = new java.io.File(localFile);
				connect();
				initOperation(targetFile);
				runOperation();
			} catch (TransferOperationCancelledException e) {
				throw new ActionInterruptedException(this);
			} finally {
				cleanup();
			}
		}
		setResultMessage();
	}

	protected void setResultMessage() {
		resultMessage = String.format(STRINGS[20], remoteFile);
	}

	private void initOperation(java.io.File targetFile) {
		operation = new DownloadFileOperation(postConnectOperation,
				new RemoteDirectory.CurrentDirectory(),
				remoteFile,
				targetFile,
				transferStrategy,
				retryLimit,
				retryInterval,
				false,
				new DownloadFileOperation.NullListener()
		);
	}

	private void runOperation() throws Exception {
		if (interrupted) {
			throw new ActionInterruptedException(this);
		}
		operation.applyTo(client);
	}

	// Builds the string table from two packed sources of length-prefixed encoded chunks.
	private static String[] decodeStrings() {
		String[] strings = new String[31];
		int count = decodeChunks(strings, 0, "", '\u0018', 109);
		decodeChunks(strings, count, "", '\u0003', 23);
		return strings;
	}

	private static int decodeChunks(String[] strings, int count, String encoded, int firstLength, int key) {
		int length = firstLength;
		int index = 0;
		while (true) {
			strings[count++] = decodeChunk(encoded.substring(index, index + length), key);
			index += length;
			if (index >= encoded.length()) {
				return count;
			}
			length = encoded.charAt(index);
			index++;
		}
	}

	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 118;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 63;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 31;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
