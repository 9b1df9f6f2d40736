package com.elrorio.inet.mft.workflow.actions;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.mftserver.operation.event.FileSynchronizationEvent;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerSynchronizationEvent;
import com.elrorio.inet.synchronizer.domain.EmailSender;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.ProblemHandler;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.SessionFlags;
import com.elrorio.inet.synchronizer.domain.RegexSessionFlags;
import com.elrorio.inet.synchronizer.domain.UnhandledEventException;
import com.elrorio.inet.synchronizer.domain.SessionListener;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.domain.SynchronizationSide;
import com.elrorio.inet.synchronizer.domain.AbortException;
import com.elrorio.inet.synchronizer.domain.SyncAccount;
import com.elrorio.util.CancelException;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtils;
import com.elrorio.util.LogAnnotation;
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

/**
 * Workflow action which synchronizes the directories of two trading partners.
 */
@LogAnnotation
public class TradingPartnerSynchronizationAction extends AbstractAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    private static final String[] messages;

    private static final String[] listenerMessages;

    static {
        // decodes the length-prefixed string chunks of two encoded blocks
        String[] strings = new String[70];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 14;
        int key = 111;
        boolean secondBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[index++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            length = encoded.length();
            chunkLength = 5;
            key = 96;
            position = -1;
        }
        messages = strings;

        DESCRIPTION = messages[69];

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(messages[41], new PartnerField(
                        messages[60],
                        messages[68],
                        messages[7],
                        messages[34],
                        messages[54],
                        messages[50],
                        messages[63],
                        messages[9],
                        messages[52],
                        messages[51],
                        messages[62],
                        messages[61],
                        messages[58],
                        messages[45],
                        messages[6],
                        messages[59],
                        messages[39],
                        messages[64],
                        messages[56],
                        messages[25],
                        messages[10],
                        messages[40]),
                        true, false),
                new PropertyDescriptor(
                        messages[65],
                        new PartnerField(
                                messages[24],
                                messages[53],
                                messages[2],
                                messages[48],
                                messages[57],
                                messages[43],
                                messages[11],
                                messages[49],
                                messages[3],
                                messages[21],
                                messages[4],
                                messages[29],
                                messages[19],
                                messages[42],
                                messages[23],
                                messages[1],
                                messages[13],
                                messages[35],
                                messages[37],
                                messages[38],
                                messages[46],
                                messages[47]),
                        true, false),
                new PropertyDescriptor(messages[66], new DirectoryField(), true, false),
                new PropertyDescriptor(messages[28], new DirectoryField(), true, false),
                new PropertyDescriptor(messages[17], new BooleanField(true), false, false),
                new PropertyDescriptor(messages[30], messages[14], null, new StringField(), false, false, null),
                new PropertyDescriptor(messages[12], new ChoiceField(new String[]{messages[0], messages[67], messages[22]}), true, false),
                new PropertyDescriptor(messages[18], messages[55], new IntegerField(0, 0, 99999, 1), true, false),
                new PropertyDescriptor(messages[44], new ChoiceField(new String[]{messages[20], messages[26], messages[16], messages[36]}), true, false),
                new PropertyDescriptor(messages[31], new DirectoryField(), true, false),
                new PropertyDescriptor(messages[33], new DirectoryField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    static {
        // decodes the length-prefixed string chunks used by the session listener
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 46;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (30 ^ mask));
                i++;
            } while (i < chars.length);
            strings[index++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        listenerMessages = strings;
    }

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

    public TradingPartnerSynchronizationAction() {
        super(messages[32]);
    }

    @Override
    public String getGroup() {
        return messages[8];
    }

    @Override
    public String getDescription() {
        return messages[15];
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
        this.debugDirectory = StringUtils.isNotEmpty(debugDirectory) ? Paths.get(debugDirectory) : null;
    }

    @Override
    protected void execute() throws Exception {
        synchronizationErrorCount = 0;
        synchronizationError = null;
        Synchronization synchronization = synchronization();
        SyncAccount account = AccountsFactory.accountsOf(domain, "");
        DomainAdapter adapter = new DomainAdapter(domain);
        ProblemHandler problemHandler = problem -> {
            throw new CancelException();
        };
        EmailSender conflictHandler = (name, left, right) -> {
            throw new AbortException();
        };
        SessionFlags sessionFlags;
        try {
            String exclusions = excludedSubdirectoriesRegex;
            sessionFlags = StringUtils.isNotEmpty(exclusions) ? new RegexSessionFlags(new UnhandledEventException(exclusions)) : SessionFlags.NONE;
        } catch (Exception e) {
            throw wrapError(e);
        }
        SynchronizationSession session = synchronization.newSessionFor(account, adapter, sessionFlags, debugDirectory, problemHandler, adapter, conflictHandler);
        CountDownLatch latch = new CountDownLatch(1);
        try {
            session.start(new SynchronizationSessionListener(latch));
            latch.await();
            if (synchronizationError != null) {
                throw new Exception(String.format(messages[27], synchronizationErrorCount), synchronizationError);
            }
        } catch (Exception e) {
            throw wrapError(e);
        }
        resultMessage = String.format(messages[5], partnerA, partnerB);
    }

    private Synchronization synchronization() {
        return new Synchronization(new Synchronization.Snapshot(triggerName, partnerA, partnerB, pathA, pathB,
                subdirectoriesIncluded, copyCondition, latencyPeriod, synchronizationMode, new Schedule(),
                null, null, null, null, null, null, false,
                null, null, debugDirectory != null, true, null, 0));
    }

    private static Exception wrapError(Exception e) {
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
            String group = ActionGroupName.value();
            SynchronizationSession.Activity activity = activities[activities.length - 1];

            String groupCopy = group;
            switch (activity.getType()) {
                case FILE_CREATED:
                case FILE_UPDATED:
                    domain.eventBus().post(
                            new FileSynchronizationEvent(domain.name(), triggerName, triggerTaskId,
                                    activity.getSide() == SynchronizationSide.A ? partnerB : partnerA,
                                    activity.getSide() == SynchronizationSide.B ? partnerB : partnerA,
                                    activity.getPath(),
                                    true
                            )
                    );
                    if (groupCopy == null) {
                        return;
                    }
                case FILE_CREATION_ERROR:
                case FILE_UPDATING_ERROR:
                    domain.eventBus().post(
                            new FileSynchronizationEvent(domain.name(), triggerName, triggerTaskId,
                                    activity.getSide() == SynchronizationSide.A ? partnerB : partnerA,
                                    activity.getSide() == SynchronizationSide.B ? partnerB : partnerA,
                                    activity.getPath(),
                                    false
                            )
                    );
                    ++synchronizationErrorCount;
                    synchronizationError = new Exception(activity.getDetails());
                default:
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
            domain.eventBus().post(
                    new TradingPartnerSynchronizationEvent(domain.name(), triggerName, triggerTaskId, partnerA,
                            partnerB, pathA, pathB, resultPath, result.getStatus() == SynchronizationSession.Status.COMPLETED)
            );
            if (result.getStatus() == SynchronizationSession.Status.FAILED) {
                synchronizationError = new Exception(listenerMessages[0]);
            }
            latch.countDown();
        }

        private String store(SynchronizationSession.Result result) {
            Path filePath = resultDirectory.resolve(String.format(listenerMessages[1], triggerTaskId, result.getId()));
            try {
                new ObjectMapper()
                        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .writeValue(filePath.toFile(), result);
                return filePath.toAbsolutePath().toString();
            } catch (Exception e) {
                return filePath.toAbsolutePath().toString();
            }
        }
    }
}
