package com.elrorio.inet.mft.workflow.actions;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.mftserver.operation.event.FileSynchronizationEvent;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerSynchronizationEvent;
import com.elrorio.inet.synchronizer.domain.AbortHandler;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.OperationHandler;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.SynchronizationListener;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.domain.SynchronizationSide;
import com.elrorio.inet.synchronizer.domain.SynchronizationAbortException;
import com.elrorio.inet.synchronizer.domain.PartnerAccounts;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@ApplicationMarker
public class TradingPartnerSynchronizationAction extends AbstractAction {

    protected  static final String                  DESCRIPTION;
    protected  static final PropertyDescriptor[]    DESCRIPTORS;

    protected String                   partnerA;
    protected String                   partnerB;
    protected String                   pathA;
    protected String                   pathB;
    protected boolean                  subdirectoriesIncluded;
    protected File.CopyCondition       copyCondition;
    protected long                     latencyPeriod;
    protected SynchronizationMode      synchronizationMode;
    protected Path                     resultDirectory;
    protected Path                     debugDirectory;

    private int                        synchronizationErrorCount;
    private Exception                  synchronizationError;

    public TradingPartnerSynchronizationAction() {
        super(strings[39]);
    }

    @Override
    public String getDescription() {
        return strings[44];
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
        synchronizationError      = null;

        Synchronization    synchronization = synchronization();
        PartnerAccounts    accounts        = AccountsFactory.accountsOf(domain, "");
        DomainAdapter      domainAdapter   = new DomainAdapter(domain);

        OperationHandler   operationHandler = e -> { throw new WrappedException(); };
        AbortHandler       abortHandler     = (af, df, tf) -> { throw new SynchronizationAbortException(); };

        SynchronizationSession session = synchronization.newSessionFor(accounts, domainAdapter, debugDirectory, operationHandler, domainAdapter, abortHandler);

        CountDownLatch latch = new CountDownLatch(1);

        try {
            session.start(new SynchronizationSessionListener(latch));

            latch.await();

            if (synchronizationError != null) {
                throw new Exception(String.format(strings[25], synchronizationErrorCount), synchronizationError);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        resultMessage = String.format(strings[7], partnerA, partnerB);
    }

    private Synchronization synchronization() {
        return new Synchronization(new Synchronization.Snapshot(triggerName, partnerA, partnerB, pathA, pathB, subdirectoriesIncluded,
                copyCondition, latencyPeriod, synchronizationMode, new Schedule(), null, null, null, null, null, null, false, null, null, debugDirectory != null, true, null, 0)
        );
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private class SynchronizationSessionListener implements SynchronizationListener {

        private final CountDownLatch        latch;

        private static final String[] messages;

        static {
            // decodes the listener's string table
            String[] decoded = new String[2];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int chunkLength = 46;
            int offset = -1;
            int key = 33;
            int[] mask = {40, 3, 77, 40, 62, 34, 15};

            while (true) {
                offset++;
                char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    continue;
                }
                break;
            }
            messages = decoded;
        }

        private SynchronizationSessionListener(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onStarted(SynchronizationSession session, SynchronizationSession.Result result) {
            /* ignore */
        }

        @Override
        public void onProgress(SynchronizationSession session, SynchronizationSession.Result result) {
            SynchronizationSession.Activity[] activities = result.getActivities();
            SynchronizationSession.Activity activity     = activities[activities.length - 1];

success:    {
                switch (activity.getType()) {
                    case FILE_CREATED:
                    case FILE_UPDATED:
                        break success;
                    case FILE_CREATION_ERROR:
                    case FILE_UPDATING_ERROR:
                        domain.eventBus().post(
                                new FileSynchronizationEvent(
                                        domain.name(), triggerName, triggerTaskId,
                                        activity.getSide() == SynchronizationSide.A ? partnerB : partnerA,
                                        activity.getSide() == SynchronizationSide.B ? partnerB : partnerA,
                                        activity.getPath(), false
                                )
                        );

                        synchronizationErrorCount++;
                        synchronizationError = new Exception(activity.getDetails());
                    default:
                        return;
                }
            }

            domain.eventBus().post(
                    new FileSynchronizationEvent(
                            domain.name(), triggerName, triggerTaskId,
                            activity.getSide() == SynchronizationSide.A ? partnerB : partnerA,
                            activity.getSide() == SynchronizationSide.B ? partnerB : partnerA,
                            activity.getPath(), true
                    )
            );
        }

        @Override
        public void onCommandProcessStarted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {
            /* ignore */
        }

        @Override
        public void onCommandProcessCompleted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {
            /* ignore */
        }

        @Override
        public void onCompleted(SynchronizationSession session, SynchronizationSession.Result result) {
            String store = store(result);
            domain.eventBus().post(
                    new TradingPartnerSynchronizationEvent(
                            domain.name(), triggerName, triggerTaskId,
                            partnerA, partnerB, pathA, pathB, store, result.getStatus() == SynchronizationSession.Status.COMPLETED
                    )
            );

            if (result.getStatus() == SynchronizationSession.Status.FAILED) {
                synchronizationError = new Exception(messages[0]);
            }

            latch.countDown();
        }

        private String store(SynchronizationSession.Result result) {
            Path               store  = resultDirectory.resolve(String.format(messages[1], triggerTaskId, result.getId()));

            try {
                ObjectMapper       mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.writeValue(store.toFile(), result);
                return store.toAbsolutePath().toString();
            } catch (Exception e) {
                return store.toAbsolutePath().toString();
            }
        }

    }

    private static final String[] strings;

    static {
        // decodes the string table, stored in two parts with different keys
        String[] decoded = new String[61];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 8;
        int offset = -1;
        int key = 21;
        boolean lastPart = false;
        int[] mask = {95, 37, 22, 39, 83, 111, 97};

        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 3;
            offset = -1;
            key = 105;
            lastPart = true;
        }
        strings = decoded;

        DESCRIPTION = strings[10];
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(strings[60], new PartnerField(strings[30], strings[58], strings[0], strings[43], strings[23], strings[51], strings[1], strings[20], strings[41], strings[34], strings[46], strings[56], strings[48], strings[21], strings[6], strings[12], strings[27], strings[53], strings[2]), true, false),
                new PropertyDescriptor(strings[5], new PartnerField(strings[22], strings[49], strings[38], strings[52], strings[31], strings[59], strings[36], strings[16], strings[37], strings[3], strings[32], strings[54], strings[55], strings[45], strings[19], strings[4], strings[29], strings[57], strings[33]), true, false),
                new PropertyDescriptor(strings[14], new DirectoryField(), true, false),
                new PropertyDescriptor(strings[47], new DirectoryField(), true, false),
                new PropertyDescriptor(strings[8], new BooleanField(true), false, false),
                new PropertyDescriptor(strings[28], new ChoiceField(new String[] {strings[40], strings[50], strings[9]}), true, false),
                new PropertyDescriptor(strings[24], strings[17], new IntegerField(0, 0, 99999, 1), true, false),
                new PropertyDescriptor(strings[42], new ChoiceField(new String[] {strings[26], strings[15], strings[35], strings[18]}), true, false),
                new PropertyDescriptor(strings[13], new DirectoryField(), true, false),
                new PropertyDescriptor(strings[11], new DirectoryField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR,
        };
    }

}
