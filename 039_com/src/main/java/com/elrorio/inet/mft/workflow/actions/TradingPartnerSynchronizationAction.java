package com.elrorio.inet.mft.workflow.actions;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.adapter.SynchronizerFileFactory;
import com.elrorio.inet.mftserver.operation.event.FileSynchronizationEvent;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerSynchronizationEvent;
import com.elrorio.inet.synchronizer.domain.EmailSender;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandLookup;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.SynchronizationListener;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.domain.SynchronizationSide;
import com.elrorio.inet.synchronizer.domain.SynchronizationAbortException;
import com.elrorio.inet.synchronizer.domain.AccountProvider;
import com.elrorio.util.ServiceException;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtils;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@BeanMarker
public class TradingPartnerSynchronizationAction
        extends AbstractAction {

	private static final String[] strings;

	static {
		String[] decoded = new String[61];
		int count = unpack("", '\r', 5, new int[]{119, 42, 48, 49, 47, 82, 125}, decoded, 0);
		unpack("", '\u0003', 97, new int[]{119, 42, 48, 49, 47, 82, 125}, decoded, count);
		strings = decoded;
	}

	protected static final String DESCRIPTION = strings[37];
	protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
			new PropertyDescriptor(strings[28], new PartnerField(strings[52], strings[2], strings[19], strings[22], strings[59], strings[55], strings[57], strings[42], strings[36], strings[4], strings[23], strings[33], strings[29], strings[40], strings[35], strings[48], strings[10], strings[17], strings[3]), true, false),
			new PropertyDescriptor(strings[32], new PartnerField(strings[53], strings[38], strings[43], strings[1], strings[41], strings[60], strings[0], strings[30], strings[45], strings[49], strings[46], strings[47], strings[54], strings[25], strings[5], strings[24], strings[27], strings[50], strings[9]), true, false),
			new PropertyDescriptor(strings[39], new DirectoryField(), true, false),
			new PropertyDescriptor(strings[7], new DirectoryField(), true, false),
			new PropertyDescriptor(strings[51], new BooleanField(true), false, false),
			new PropertyDescriptor(strings[6], new ChoiceField(new String[]{strings[34], strings[56], strings[12]}), true, false),
			new PropertyDescriptor(strings[16], strings[13], new IntegerField(0, 0, 99999, 1), true, false),
			new PropertyDescriptor(strings[20], new ChoiceField(new String[]{strings[8], strings[26], strings[31], strings[21]}), true, false),
			new PropertyDescriptor(strings[15], new DirectoryField(), true, false),
			new PropertyDescriptor(strings[11], new DirectoryField(), false, true),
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
		super(strings[44]);
	}

	/**
	 * Decodes length-prefixed, XOR-masked string constants from a packed string into the target array,
	 * starting at the given index; returns the index after the last decoded entry.
	 */
	private static int unpack(String packed, int firstLength, int key, int[] mask, String[] target, int index) {
		int length = firstLength;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			}
			target[index++] = new String(chars).intern();
			if ((position += length) < packed.length()) {
				length = packed.charAt(position);
			} else {
				return index;
			}
		}
	}

	@Override
	public String getDescription() {
		return TradingPartnerSynchronizationAction.strings[58];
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

	public void setSubdirectoriesIncluded(boolean subdirectoriesIncluded) {
		this.subdirectoriesIncluded = subdirectoriesIncluded;
	}

	public void setCopyCondition(String copyCondition) {
		this.copyCondition = File.CopyCondition.valueOf(copyCondition.toUpperCase(Locale.ENGLISH).replace(' ', '_'));
	}

	public void setLatencyPeriod(long latencyPeriod) {
		this.latencyPeriod = Time.seconds(latencyPeriod).toMillis();
	}

	public void setSynchronizationMode(String synchronizationMode) {
		this.synchronizationMode = SynchronizationMode.valueOf(synchronizationMode.toUpperCase(Locale.ENGLISH));
	}

	public void setResultDirectory(String resultDirectory) {
		this.resultDirectory = Paths.get(resultDirectory);
	}

	public void setDebugDirectory(String debugDirectory) {
		this.debugDirectory = StringUtils.isNotBlank(debugDirectory) ? Paths.get(debugDirectory) : null;
	}

	@Override
	protected void execute()
			throws Exception {
		synchronizationErrorCount = 0;
		synchronizationError = null;
		Synchronization synchronization = synchronization();
		AccountProvider accounts = AccountsFactory.accountsOf(domain, "");
		SynchronizerFileFactory fileFactory = new SynchronizerFileFactory(domain);
		CommandLookup commandLookup = key -> {
			throw new ServiceException();
		};
		EmailSender conflictHandler = (directoryA, directoryB, resolver) -> {
			throw new SynchronizationAbortException();
		};
		SynchronizationSession session = synchronization.newSessionFor(
				accounts,
				fileFactory,
				debugDirectory,
				commandLookup,
				fileFactory,
				conflictHandler
		);
		CountDownLatch latch = new CountDownLatch(1);
		try {
			session.start(new SynchronizationSessionListener(latch));
			latch.await();
			if (synchronizationError != null) {
				throw new Exception(
						String.format(strings[14], synchronizationErrorCount),
						synchronizationError
				);
			}
		} catch (Exception exception) {
			throw passThrough(exception);
		}
		resultMessage = String.format(strings[18], partnerA, partnerB);
	}

	private Synchronization synchronization() {
		return new Synchronization(
				new Synchronization.Snapshot(
						triggerName,
						partnerA,
						partnerB,
						pathA,
						pathB,
						subdirectoriesIncluded,
						copyCondition,
						latencyPeriod,
						synchronizationMode,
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
						debugDirectory != null,
						true,
						null,
						0
				)
		);
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	private class SynchronizationSessionListener
			implements SynchronizationListener {

		private static final String[] messages;

		static {
			String[] decoded = new String[2];
			unpack("", '.', 108, new int[]{97, 50, 82, 101, 127, 37, 123}, decoded, 0);
			messages = decoded;
		}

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
				case FILE_UPDATED: {
					domain.d()
							.post(new FileSynchronizationEvent(
									domain.a(),
									triggerName,
									triggerTaskId,
									activity.getSide() == SynchronizationSide.A ? partnerB : partnerA,
									activity.getSide() == SynchronizationSide.B ? partnerB : partnerA,
									activity.getPath(),
									true
							));
					break;
				}

				case FILE_CREATION_ERROR:
				case FILE_UPDATING_ERROR: {
					domain.d()
							.post(new FileSynchronizationEvent(
									domain.a(),
									triggerName,
									triggerTaskId,
									activity.getSide() == SynchronizationSide.A ? partnerB : partnerA,
									activity.getSide() == SynchronizationSide.B ? partnerB : partnerA,
									activity.getPath(),
									false
							));
					++synchronizationErrorCount;
					synchronizationError = new Exception(activity.getDetails());
					break;
				}
			}
		}

		@Override
		public void onCommandProcessStarted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {

		}

		@Override
		public void onCommandProcessCompleted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {

		}

		@Override
		public void onCompleted(SynchronizationSession session, SynchronizationSession.Result result) {
			String resultPath = store(result);
			domain.d()
					.post(new TradingPartnerSynchronizationEvent(
							domain.a(),
							triggerName,
							triggerTaskId,
							partnerA,
							partnerB,
							pathA,
							pathB,
							resultPath,
							result.getStatus() == SynchronizationSession.Status.COMPLETED
					));
			if (result.getStatus() == SynchronizationSession.Status.FAILED) {
				synchronizationError = new Exception(messages[0]);
			}
			latch.countDown();
		}

		private String store(SynchronizationSession.Result result) {
			Path resultFile = resultDirectory.resolve(String.format(messages[1], triggerTaskId, result.getId()));
			try {
				final ObjectMapper objectMapper = new ObjectMapper()
						.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
						.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				objectMapper.writeValue(resultFile.toFile(), result);
			} catch (Exception ignore) {
				// the result path is reported even when writing the file fails
			}

			return resultFile.toAbsolutePath()
					.toString();
		}
	}
}
