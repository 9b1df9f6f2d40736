package com.elrorio.inet.mft.workflow.actions;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.mftserver.operation.event.FileSynchronizationEvent;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerSynchronizationEvent;
import com.elrorio.inet.synchronizer.domain.Accounts;
import com.elrorio.inet.synchronizer.domain.FailureCallback;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.ErrorCallback;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.SessionOptions;
import com.elrorio.inet.synchronizer.domain.FilteredSessionOptions;
import com.elrorio.inet.synchronizer.domain.RegexFilter;
import com.elrorio.inet.synchronizer.domain.SynchronizationListener;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.domain.SynchronizationSide;
import com.elrorio.inet.synchronizer.domain.ConflictException;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@ComponentAnnotation
public class TradingPartnerSynchronizationAction extends AbstractAction {

	private static final String[] encodedStrings = decodeStrings();

	protected static final String DESCRIPTION = encodedStrings[50];
	protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
			new PropertyDescriptor(encodedStrings[33], new PartnerField(encodedStrings[37], encodedStrings[7], encodedStrings[47], encodedStrings[54], encodedStrings[9], encodedStrings[5], encodedStrings[23], encodedStrings[64], encodedStrings[57], encodedStrings[17], encodedStrings[40], encodedStrings[22], encodedStrings[48], encodedStrings[38], encodedStrings[3], encodedStrings[18], encodedStrings[41], encodedStrings[1], encodedStrings[58], encodedStrings[67], encodedStrings[63], encodedStrings[35]), true, false),
			new PropertyDescriptor(encodedStrings[55], new PartnerField(encodedStrings[36], encodedStrings[14], encodedStrings[59], encodedStrings[26], encodedStrings[34], encodedStrings[12], encodedStrings[62], encodedStrings[19], encodedStrings[27], encodedStrings[53], encodedStrings[25], encodedStrings[11], encodedStrings[56], encodedStrings[60], encodedStrings[61], encodedStrings[43], encodedStrings[65], encodedStrings[20], encodedStrings[46], encodedStrings[42], encodedStrings[8], encodedStrings[24]), true, false),
			new PropertyDescriptor(encodedStrings[31], new DirectoryField(), true, false),
			new PropertyDescriptor(encodedStrings[28], new DirectoryField(), true, false),
			new PropertyDescriptor(encodedStrings[10], new BooleanField(true), false, false),
			new PropertyDescriptor(encodedStrings[66], encodedStrings[15], null, new StringField(), false, false, null),
			new PropertyDescriptor(encodedStrings[45], new ChoiceField(new String[]{encodedStrings[30], encodedStrings[68], encodedStrings[16]}), true, false),
			new PropertyDescriptor(encodedStrings[39], encodedStrings[6], new IntegerField(0, 0, 99999, 1), true, false),
			new PropertyDescriptor(encodedStrings[49], new ChoiceField(new String[]{encodedStrings[4], encodedStrings[52], encodedStrings[21], encodedStrings[2]}), true, false),
			new PropertyDescriptor(encodedStrings[29], new DirectoryField(), true, false),
			new PropertyDescriptor(encodedStrings[13], new DirectoryField(), false, true),
			ACTION_PRIORITY_DESCRIPTOR,
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
	};

	protected String partnerA;
	protected String partnerB;
	protected String pathA;
	protected String pathB;
	protected boolean subdirectoriesIncluded;
	protected String excludedSubdirectoriesRegex;
	protected File.CopyCondition copyCondition;
	protected long latencyPeriod;
	protected SynchronizationMode synchronizationMode;
	protected Path resultDirectory;
	protected Path debugDirectory;
	private int synchronizationErrorCount;
	private Exception synchronizationError;

	// Builds the string table from two packed blocks of length-prefixed, XOR-masked segments
	private static String[] decodeStrings() {
		String[] decoded = new String[69];
		int count = unpackStrings("", 76, 110, new int[]{48, 116, 16, 82, 91, 120, 7}, decoded, 0);
		unpackStrings("", 4, 108, new int[]{48, 116, 16, 82, 91, 120, 7}, decoded, count);
		return decoded;
	}

	// Each segment is followed by a char holding the length of the next one
	private static int unpackStrings(String packed, int firstLength, int key, int[] mask, String[] target, int count) {
		int segmentLength = firstLength;
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += segmentLength;
			if (position >= packed.length()) {
				return count;
			}
			segmentLength = packed.charAt(position);
			position++;
		}
	}

	public TradingPartnerSynchronizationAction() {
		super(encodedStrings[0]);
	}

	@Override
	public String getDescription() {
		return encodedStrings[44];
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

	public void setExcludedSubdirectoriesRegex(String excludedSubdirectoriesRegex) {
		this.excludedSubdirectoriesRegex = excludedSubdirectoriesRegex;
	}

	public void setCopyCondition(String value) {
		this.copyCondition = File.CopyCondition.valueOf(value.toUpperCase(Locale.ENGLISH).replace(' ', '_'));
	}

	public void setLatencyPeriod(long seconds) {
		this.latencyPeriod = Time.seconds(seconds).toMillis();
	}

	public void setSynchronizationMode(String value) {
		this.synchronizationMode = SynchronizationMode.valueOf(value.toUpperCase(Locale.ENGLISH));
	}

	public void setResultDirectory(String value) {
		this.resultDirectory = Paths.get(value);
	}
	
	public void setDebugDirectory(String value) {
		this.debugDirectory = StringUtils.isNotEmpty(value) ? Paths.get(value) : null;
	}

	@Override
	protected void execute() throws Exception {
		synchronizationErrorCount = 0;
		synchronizationError = null;
		Synchronization synchronization = synchronization();
		Accounts accounts = AccountsFactory.accountsOf(domain, "");
		DomainAdapter adapter = new DomainAdapter(domain);
		ErrorCallback errorCallback = detail -> {
			throw new ProcessingException();
		};
		FailureCallback failureCallback = ((failures, descriptor, destination) -> {
			throw new ConflictException();
		});
		SessionOptions options;
		if (!StringUtils.isNotEmpty(excludedSubdirectoriesRegex)) {
			options = SessionOptions.DEFAULT;
		} else {
			options = new FilteredSessionOptions(new RegexFilter(excludedSubdirectoriesRegex));
		}
		SynchronizationSession session = synchronization.newSessionFor(accounts,
		                                                               adapter,
		                                                               options,
		                                                               debugDirectory,
		                                                               errorCallback,
		                                                               adapter,
		                                                               failureCallback);
        CountDownLatch latch = new CountDownLatch(1);
        session.start(new SynchronizationSessionListener(latch));
        latch.await();
		if (synchronizationError != null) {
			throw new Exception(String.format(encodedStrings[51], synchronizationErrorCount), synchronizationError);
		}
		resultMessage = String.format(encodedStrings[32], partnerA, partnerB);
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

	private class SynchronizationSessionListener implements SynchronizationListener {

		private static final String[] listenerStrings = decodeListenerStrings();

		private final CountDownLatch latch;

		private SynchronizationSessionListener(CountDownLatch latch) {
			this.latch = latch;
		}

		private static String[] decodeListenerStrings() {
			String[] decoded = new String[2];
			unpackStrings("", 15, 35, new int[]{60, 101, 100, 83, 42, 32, 38}, decoded, 0);
			return decoded;
		}

		@Override
		public void onStarted(SynchronizationSession session, SynchronizationSession.Result result) {}

		@Override
		public void onProgress(SynchronizationSession session, SynchronizationSession.Result result) {
			SynchronizationSession.Activity[] activities = result.getActivities();
			boolean enabled = PartnerField.isEnabled();
			SynchronizationSession.Activity activity = activities[activities.length - 1];
			switch (activity.getType()) {
				case FILE_CREATED:
				case FILE_UPDATED:
					domain.getEventBus().post(new FileSynchronizationEvent(
							domain.getName(),
							triggerName,
							triggerTaskId,
							activity.getSide() == SynchronizationSide.A ? partnerB : partnerA,
							activity.getSide() == SynchronizationSide.B ? partnerB : partnerA,
							activity.getPath(),
							true
					));
					if (enabled) {
						break;
					}
					// without the flag, execution continues into the error handling below
				case FILE_CREATION_ERROR:
				case FILE_UPDATING_ERROR:
					domain.getEventBus().post(new FileSynchronizationEvent(
							domain.getName(),
							triggerName,
							triggerTaskId,
							activity.getSide() == SynchronizationSide.A ? partnerB : partnerA,
							activity.getSide() == SynchronizationSide.B ? partnerB : partnerA,
							activity.getPath(),
							false
					));
					synchronizationErrorCount++;
					synchronizationError = new Exception(activity.getDetails());
			}
		}

		@Override
		public void onCommandProcessStarted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {}

		@Override
		public void onCommandProcessCompleted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {}

		@Override
		public void onCompleted(SynchronizationSession session, SynchronizationSession.Result result) {
			String resultPath = store(result);
			domain.getEventBus().post(new TradingPartnerSynchronizationEvent(
					domain.getName(),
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
                synchronizationError = new Exception(listenerStrings[1]);
            }
			latch.countDown();
		}

		private String store(SynchronizationSession.Result result) {
			Path path = resultDirectory.resolve(String.format(listenerStrings[0], triggerTaskId, result.getId()));
			try {
				new ObjectMapper()
						.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
						.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
						.writeValue(path.toFile(), result);
				return path.toAbsolutePath().toString();
			} catch (Exception e) {
				return path.toAbsolutePath().toString();
			}
		}
	}

}
