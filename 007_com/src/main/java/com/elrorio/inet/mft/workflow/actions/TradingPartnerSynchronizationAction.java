package com.elrorio.inet.mft.workflow.actions;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.adapter.RemoteFileSourceFactory;
import com.elrorio.inet.mftserver.operation.event.FileSynchronizationEvent;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerSynchronizationEvent;
import com.elrorio.inet.synchronizer.domain.Accounts;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandRegistry;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileSynchronizationValidator;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.SessionListener;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.domain.SynchronizationSide;
import com.elrorio.inet.synchronizer.domain.ValidationException;
import com.elrorio.util.UtilException;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import static com.elrorio.util.StringUtils.isNotBlank;
import static com.elrorio.util.Time.seconds;
import static java.lang.String.format;
import static java.util.Locale.ENGLISH;

@ClassMarker
public class TradingPartnerSynchronizationAction extends AbstractAction {

	private static final String[] stringTable;

	// Decodes the packed string table: two packed parts, each a run of length-prefixed segments
	// whose characters are masked with the part key and a seven-entry rolling mask.
	static {
		String[] strings = new String[65];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u000f';
		int position = -1;
		int key = 30;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 55;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 13;
						break;
					case 3:
						mask = 119;
						break;
					case 4:
						mask = 29;
						break;
					case 5:
						mask = 29;
						break;
					default:
						mask = 94;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			strings[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0019';
			position = -1;
			key = 113;
			lastPart = true;
		}
		stringTable = strings;
	}

	private static final String[] listenerStringTable;

	// Decodes the string table used by the session listener.
	static {
		String[] strings = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '.';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 50;
						break;
					case 1:
						mask = 19;
						break;
					case 2:
						mask = 39;
						break;
					case 3:
						mask = 67;
						break;
					case 4:
						mask = 9;
						break;
					case 5:
						mask = 100;
						break;
					default:
						mask = 3;
						break;
				}
				chars[index] = (char) (chars[index] ^ (46 ^ mask));
			}
			strings[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			break;
		}
		listenerStringTable = strings;
	}

	protected static final String DESCRIPTION = stringTable[12];

	protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
			new PropertyDescriptor(stringTable[37], new PartnerField(stringTable[54], stringTable[55], stringTable[47], stringTable[35], stringTable[6], stringTable[29], stringTable[39], stringTable[25], stringTable[49], stringTable[38], stringTable[21], stringTable[18], stringTable[60], stringTable[36], stringTable[63], stringTable[16], stringTable[15], stringTable[52], stringTable[27], stringTable[1], stringTable[48]), true, false),
			new PropertyDescriptor(stringTable[26], new PartnerField(stringTable[44], stringTable[56], stringTable[45], stringTable[30], stringTable[64], stringTable[20], stringTable[3], stringTable[62], stringTable[8], stringTable[42], stringTable[0], stringTable[58], stringTable[7], stringTable[43], stringTable[59], stringTable[53], stringTable[50], stringTable[2], stringTable[31], stringTable[9], stringTable[28]), true, false),
			new PropertyDescriptor(stringTable[24], new DirectoryField(), true, false),
			new PropertyDescriptor(stringTable[46], new DirectoryField(), true, false),
			new PropertyDescriptor(stringTable[13], new BooleanField(true), false, false),
			new PropertyDescriptor(stringTable[22], new ChoiceField(new String[]{stringTable[33], stringTable[51], stringTable[10]}), true, false),
			new PropertyDescriptor(stringTable[23], stringTable[5], new IntegerField(0, 0, 99999, 1), true, false),
			new PropertyDescriptor(stringTable[41], new ChoiceField(new String[]{stringTable[11], stringTable[32], stringTable[40], stringTable[4]}), true, false),
			new PropertyDescriptor(stringTable[34], new DirectoryField(), true, false),
			new PropertyDescriptor(stringTable[17], new DirectoryField(), false, true),
			ACTION_PRIORITY_DESCRIPTOR,
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
	};

	protected String partnerA;
	protected String partnerB;
	protected String pathA;
	protected String pathB;
	protected boolean subdirectoriesIncluded;
	protected File.CopyCondition copyCondition;
	protected long latencyPeriod;
	protected SynchronizationMode synchronizationMode;
	protected Path resultDirectory;
	protected Path debugDirectory;

	private int synchronizationErrorCount;
	private Exception synchronizationError;

	public TradingPartnerSynchronizationAction() {
		super(stringTable[14]);
	}

	@Override
	public String getDescription() {
		return stringTable[61];
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public void setPartnerA(String partnerA) {
		this.partnerA = partnerA;
	}

	public void setPartnerB(String partnerB) {
		this.partnerB = partnerB;
	}

	public void setPathA(String pathA) {
		this.pathA = pathA;
	}

	public void setPathB(String pathB) {
		this.pathB = pathB;
	}

	public void setSubdirectoriesIncluded(boolean subdirectories) {
		this.subdirectoriesIncluded = subdirectories;
	}

	public void setCopyCondition(String copyCondition) {
		this.copyCondition = File.CopyCondition.valueOf(copyCondition.toUpperCase(ENGLISH).replace(' ', '_'));
	}

	public void setLatencyPeriod(long latencyPeriod) {
		this.latencyPeriod = seconds(latencyPeriod).toMillis();
	}

	public void setSynchronizationMode(String synchronizationMode) {
		this.synchronizationMode = SynchronizationMode.valueOf(synchronizationMode.toUpperCase(ENGLISH));
	}

	public void setResultDirectory(String resultDirectory) {
		this.resultDirectory = Paths.get(resultDirectory);
	}

	public void setDebugDirectory(String debugDirectory) {
		this.debugDirectory = isNotBlank(debugDirectory) ? Paths.get(debugDirectory) : null;
	}

	@Override
	protected void execute() throws Exception {
		synchronizationErrorCount = 0;
		synchronizationError = null;
		Synchronization synchronization = synchronization();
		Accounts accounts = AccountsFactory.accountsOf(domain, "");
		RemoteFileSourceFactory fileSourceFactory = new RemoteFileSourceFactory(domain);
		CommandRegistry commandRegistry = command -> {
			throw new UtilException();
		};
		FileSynchronizationValidator fileSynchronizationValidator = (a, b, created) -> {
			throw new ValidationException();
		};
		SynchronizationSession session = synchronization.newSessionFor(accounts, fileSourceFactory, debugDirectory,
				commandRegistry, fileSourceFactory, fileSynchronizationValidator);
		CountDownLatch sessionCompletion = new CountDownLatch(1);
		try {
			session.start(new SynchronizationSessionListener(sessionCompletion));
			sessionCompletion.await();
			if (synchronizationError != null) {
				throw new Exception(format(stringTable[57], synchronizationErrorCount), synchronizationError);
			}
		} catch (Exception e) {
			throw passThrough(e);
		}
		resultMessage = format(stringTable[19], partnerA, partnerB);
	}

	private Synchronization synchronization() {
		return new Synchronization(new Synchronization.Snapshot(
				triggerName, partnerA, partnerB, pathA, pathB,
				subdirectoriesIncluded, copyCondition, latencyPeriod, synchronizationMode,
				new Schedule(), null, null, null, null, null, null,
				false, null, null, (debugDirectory != null), true, null, 0
		));
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	private class SynchronizationSessionListener implements SessionListener {

		private final CountDownLatch latch;

		private SynchronizationSessionListener(CountDownLatch latch) {
			this.latch = latch;
		}

		@Override
		public void onStarted(SynchronizationSession session, SynchronizationSession.Result result) {
		}

		@Override
		public void onProgress(SynchronizationSession session, SynchronizationSession.Result result) {
			SynchronizationSession.Activity[] activities = result.getActivities();
			SynchronizationSession.Activity activity = activities[activities.length - 1];
			switch (activity.getType()) {

				case FILE_CREATED:
				case FILE_UPDATED:
					domain.d().post(new FileSynchronizationEvent(domain.a(), triggerName, triggerTaskId,
							activity.getSide() == SynchronizationSide.A ? partnerB : partnerA,
							activity.getSide() == SynchronizationSide.B ? partnerB : partnerA,
							activity.getPath(), true));
					break;

				case FILE_CREATION_ERROR:
				case FILE_UPDATING_ERROR:
					domain.d().post(new FileSynchronizationEvent(domain.a(), triggerName, triggerTaskId,
							activity.getSide() == SynchronizationSide.A ? partnerB : partnerA,
							activity.getSide() == SynchronizationSide.B ? partnerB : partnerA,
							activity.getPath(), false));
					++synchronizationErrorCount;
					synchronizationError = new Exception(activity.getDetails());
					break;
			}
		}

		@Override
		public void onCommandProcessStarted(
				SynchronizationSession session,
				CommandProcess commandProcess,
				CommandProcess.Result result) {
		}

		@Override
		public void onCommandProcessCompleted(
				SynchronizationSession session,
				CommandProcess commandProcess,
				CommandProcess.Result result) {
		}

		@Override
		public void onCompleted(SynchronizationSession session, SynchronizationSession.Result result) {
			String resultFile = store(result);
			domain.d().post(new TradingPartnerSynchronizationEvent(domain.a(), triggerName, triggerTaskId,
					partnerA, partnerB, pathA, pathB, resultFile,
					result.getStatus() == SynchronizationSession.Status.COMPLETED));
			if (result.getStatus() == SynchronizationSession.Status.FAILED) {
				synchronizationError = new Exception(listenerStringTable[0]);
			}
			latch.countDown();
		}

		private String store(SynchronizationSession.Result result) {
			Path resultFile = resultDirectory.resolve(
					format(listenerStringTable[1],
							triggerTaskId,
							result.getId()));
			try {
				new ObjectMapper()
						.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
						.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
						.writeValue(resultFile.toFile(), result);
				return resultFile.toAbsolutePath().toString();
			} catch (Exception e) {
				return resultFile.toAbsolutePath().toString();
			}
		}
	}
}
