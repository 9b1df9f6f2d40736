package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.DownloadDirectoryOperation;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.synchronizer.domain.Accounts;
import com.elrorio.inet.synchronizer.domain.FailureCallback;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.ErrorCallback;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.SessionOptions;
import com.elrorio.inet.synchronizer.domain.SynchronizationListener;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.domain.ConflictException;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.Assert;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

public class TradingPartnerDirectoryDownloadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

	protected static final String DESCRIPTION;

	protected static final PropertyDescriptor[] DESCRIPTORS;
	private static final String[] strings;
	protected String remoteDirectory;
	protected String localDirectory;
	protected boolean performChecksum;
	protected volatile boolean interrupted;
	protected volatile DownloadDirectoryOperation operation;

	static {
		// Decodes the packed string table: each chunk is prefixed by its length and XOR-masked per blob key.
		String[] decoded = new String[45];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = '\u001c';
		int position = -1;
		int key = 60;
		boolean lastBlob = false;
		while (true) {
			position++;
			char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 22;
						break;
					case 1:
						mask = 110;
						break;
					case 2:
						mask = 53;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 16;
						break;
					case 5:
						mask = 15;
						break;
					default:
						mask = 52;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = blob.length();
			chunkLength = '\u001e';
			position = -1;
			key = 35;
			lastBlob = true;
		}
		strings = decoded;

		DESCRIPTION = strings[10];
		DESCRIPTORS = new PropertyDescriptor[] {
				new PropertyDescriptor(strings[13], new PartnerField(strings[31], strings[16], strings[5], strings[28], strings[42], strings[9], strings[1], strings[12], strings[33], strings[27], strings[8], strings[36], strings[0], strings[25], strings[3], strings[43], strings[6], strings[20], strings[44], strings[30], strings[37], strings[24]), true, false, strings[26]),
				new PropertyDescriptor(strings[19], new StringField(), true, false),
				new PropertyDescriptor(strings[7], new DirectoryField(), true, false),
				new PropertyDescriptor(strings[29], new BooleanField(false), false, false),
				new PropertyDescriptor(strings[14], new ChoiceField(new String[] {strings[15], strings[11], strings[23]}), true, true, strings[40]),
				new PropertyDescriptor(strings[35], new IntegerField(1, 1, 99, 1), true, true, strings[4]),
				new PropertyDescriptor(strings[32], new BooleanField(true), false, true, strings[4]),
				new PropertyDescriptor(strings[39], new IntegerField(0, 0, 999, 1), true, true, strings[17]),
				new PropertyDescriptor(strings[21], strings[2], new IntegerField(60, 1, Integer.MAX_VALUE, 10), true, true, strings[18]),
				new PropertyDescriptor(strings[34], new DirectoryField(), false, true),
				ACTION_PRIORITY_DESCRIPTOR,
				TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
				LOG_ACTION_DESCRIPTOR};
	}

	public TradingPartnerDirectoryDownloadAction() {
		super(strings[22]);
	}

	@Override
	public String getDescription() {
		return strings[38];
	}

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

	public void setRemoteDirectory(String remoteDirectory) {
		Assert.isValidString(remoteDirectory);

		this.remoteDirectory = remoteDirectory;
	}

	public void setLocalDirectory(String localDirectory) {
		Assert.notNull(localDirectory);

		this.localDirectory = localDirectory;
	}

	public void setDebugDirectory(String debugDirectory) {
		setDebugFile(debugDirectory);
	}

	public void setPerformChecksum(boolean performChecksum) {
		this.performChecksum = performChecksum;
	}

	@Override
	public void interrupt() {
		interrupted = true;

		DownloadDirectoryOperation operation = this.operation;
		if (operation != null) {
			operation.cancel();
		}
	}

	@Override
	public void reset() {
		interrupted = false;
	}

	@Override
	public int plannedTransfers() {
		return Math.max(threads, 1);
	}

	@Override
	protected void execute() throws Exception {
		Synchronization synchronization = synchronization();

		Accounts accounts = AccountsFactory.accountsOf(domain, "");
		DomainAdapter adapter = new DomainAdapter(domain);
		ErrorCallback errorCallback = error -> {
			throw new ProcessingException();
		};
		FailureCallback failureCallback = (first, second, third) -> {
			throw new ConflictException();
		};

		SynchronizationSession session = synchronization.newSessionFor(
				accounts, adapter, SessionOptions.DEFAULT, logDirectory(), errorCallback, adapter, failureCallback);
		CountDownLatch latch = new CountDownLatch(1);

		session.start(new SynchronizationSessionListener(latch));

		latch.await();

		setResultMessage();
	}

	private Path logDirectory() throws Exception {
		if (!StringUtils.isNotEmpty(debugFile)) {
			return null;
		}

		Path path = Paths.get(debugFile).toAbsolutePath().normalize();

		if (!Files.exists(path)) {
			Files.createDirectories(path);
		}

		if (Files.isDirectory(path)) {
			return path;
		}

		return path.getParent().toAbsolutePath().normalize();
	}

	private Synchronization synchronization() {
		Synchronization.Snapshot snapshot = new Synchronization.Snapshot(
				triggerName,
				partner,
				"",
				remoteDirectory,
				localDirectory,
				true,
				File.CopyCondition.ALWAYS,
				0L,
				SynchronizationMode.BACKUP,
				new Schedule(),
				null,
				null,
				null,
				null,
				null,
				null,
				false,
				null,
				null,
				StringUtils.isNotEmpty(debugFile),
				true,
				null,
				0
		);
		return new Synchronization(snapshot);
	}

	protected void init() throws Exception {
		initClient();
		client.setChecksumVerificationRequired(performChecksum);
		client.setPreserveFileDownloadTimestamp(true);
	}

	protected void downloadDirectory() throws Exception {
		try {
			connect();
			initOperation();
			runOperation();
		} catch (TransferOperationCancelledException e) {
			throw new InterruptibleAction.ActionInterruptedException(this);
		} finally {
			cleanup();
		}
	}

	protected void setResultMessage() {
		resultMessage = String.format(strings[41], remoteDirectory);
	}

	@Override
	protected void connect() throws Exception {
		super.connect();
		client.setLocalDir(new java.io.File(localDirectory));
	}

	private void initOperation() {
		operation = new DownloadDirectoryOperation(
				postConnectOperation, remoteDirectory, retryLimit, retryInterval, "", threads);
	}

	private void runOperation() throws Exception {
		ensureNotInterrupted();
		operation.applyTo(client);
	}

	private void ensureNotInterrupted() throws Exception {
		if (interrupted) {
			throw new InterruptibleAction.ActionInterruptedException(this);
		}
	}

	private class SynchronizationSessionListener implements SynchronizationListener {
		private final CountDownLatch latch;

		private SynchronizationSessionListener(CountDownLatch latch) {
			this.latch = latch;
		}

		@Override
		public void onStarted(SynchronizationSession synchronizationSession, SynchronizationSession.Result result) {
		}

		@Override
		public void onProgress(SynchronizationSession synchronizationSession, SynchronizationSession.Result result) {
			SynchronizationSession.Activity[] activities = result.getActivities();
			SynchronizationSession.Activity activity = activities[activities.length - 1];
			switch (activity.getType()) {
				case FILE_CREATED:
				case FILE_UPDATED: {
					domain.eventBus().post(new ExternalFileDownloadEvent(
							domain.name(),
							partner,
							"",
							0,
							VirtualFiles.nameOf(activity.getPath()),
							activity.getPath(),
							0L,
							0L,
							false)
					);
					break;
				}
			}
		}

		@Override
		public void onCommandProcessStarted(SynchronizationSession synchronizationSession, CommandProcess commandProcess, CommandProcess.Result result) {
		}

		@Override
		public void onCommandProcessCompleted(SynchronizationSession synchronizationSession, CommandProcess commandProcess, CommandProcess.Result result) {
		}

		@Override
		public void onCompleted(SynchronizationSession synchronizationSession, SynchronizationSession.Result result) {
			latch.countDown();
		}
	}
}
