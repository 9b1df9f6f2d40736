package com.elrorio.inet.mft.workflow.actions;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.mftserver.operation.event.FileSynchronizationEvent;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerSynchronizationEvent;
import com.elrorio.inet.synchronizer.domain.AccountAuthenticator;
import com.elrorio.inet.synchronizer.domain.Accounts;
import com.elrorio.inet.synchronizer.domain.AuthenticationException;
import com.elrorio.inet.synchronizer.domain.CharacterSetConverterProvider;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.SessionListener;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.domain.SynchronizationSide;
import com.elrorio.util.UtilityException;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@ApiMarker
public class TradingPartnerSynchronizationAction extends AbstractAction {

    protected static final String DESCRIPTION;
    private static final String[] strings;

    static {
        String[] decoded = new String[61];
        int count = decodeStrings("", 4, 67, new int[]{74, 117, 103, 30, 74, 126, 103}, decoded, 0);
        decodeStrings("", '7', 78, new int[]{74, 117, 103, 30, 74, 126, 103}, decoded, count);
        strings = decoded;
        DESCRIPTION = strings[21];
    }

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(strings[9],
                               new PartnerField(
                                   strings[24],
                                   strings[19],
                                   strings[6],
                                   strings[20],
                                   strings[40],
                                   strings[12],
                                   strings[2],
                                   strings[22],
                                   strings[44],
                                   strings[48],
                                   strings[53],
                                   strings[28],
                                   strings[30],
                                   strings[1],
                                   strings[10],
                                   strings[55],
                                   strings[38],
                                   strings[51],
                                   strings[32]
                               ),
                               true, false
        ),
        new PropertyDescriptor(strings[57],
                               new PartnerField(
                                   strings[34],
                                   strings[14],
                                   strings[27],
                                   strings[58],
                                   strings[23],
                                   strings[35],
                                   strings[15],
                                   strings[11],
                                   strings[42],
                                   strings[16],
                                   strings[52],
                                   strings[3],
                                   strings[25],
                                   strings[29],
                                   strings[18],
                                   strings[43],
                                   strings[0],
                                   strings[60],
                                   strings[39]
                               ),
                               true, false
        ),
        new PropertyDescriptor(strings[41],
                               new DirectoryField(),
                               true,
                               false
        ),
        new PropertyDescriptor(strings[31],
                               new DirectoryField(),
                               true,
                               false
        ),
        new PropertyDescriptor(strings[36],
                               new BooleanField(true),
                               false,
                               false
        ),
        new PropertyDescriptor(strings[54],
                               new ChoiceField(new String[]{strings[49], strings[47], strings[4]}),
                               true, false
        ),
        new PropertyDescriptor(strings[37],
                               strings[5],
                               new IntegerField(0, 0, 99999, 1),
                               true, false
        ),
        new PropertyDescriptor(strings[50],
                               new ChoiceField(new String[]{strings[8], strings[26], strings[13], strings[17]}),
                               true, false
        ),
        new PropertyDescriptor(strings[46],
                               new DirectoryField(),
                               true,
                               false
        ),
        new PropertyDescriptor(strings[45],
                               new DirectoryField(),
                               false,
                               true
        ),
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
        super(strings[56]);
    }

    @Override
    public String getDescription() {
            return strings[59];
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

    public void setCopyCondition(String s) {
        this.copyCondition = File.CopyCondition.valueOf(
            s.toUpperCase(Locale.ENGLISH)
             .replace(' ', '_'));
    }

    public void setLatencyPeriod(long l) {
        latencyPeriod = Time.seconds(l).toMillis();
    }

    public void setSynchronizationMode(String s) {
        synchronizationMode = SynchronizationMode.valueOf(
            s.toUpperCase(Locale.ENGLISH));
    }

    public void setResultDirectory(String s) {
        resultDirectory = Paths.get(s);
    }

    public void setDebugDirectory(String s) {
        debugDirectory = StringUtils.isNotEmpty(s) ? Paths.get(s) : null;
    }

    @Override
    protected void execute() throws Exception {
        synchronizationErrorCount = 0;
        synchronizationError = null;

        Synchronization synchronization = synchronization();
        Accounts accounts = AccountsFactory.accountsOf(domain, "");
        DomainContext domainContext = new DomainContext(domain);
        CharacterSetConverterProvider characterSetConverterProvider = ex -> { throw new UtilityException(); };
        AccountAuthenticator accountAuthenticator =
            (host, username, key) -> { throw new AuthenticationException(); };

        SynchronizationSession session = synchronization.newSessionFor(
            accounts,
            domainContext,
            debugDirectory,
            characterSetConverterProvider,
            domainContext,
            accountAuthenticator
        );

        CountDownLatch latch = new CountDownLatch(1);

        try {
            session.start(new SynchronizationSessionListener(latch));

            latch.await();

            if (synchronizationError != null) {
                throw new Exception(
                    String.format(
                        strings[7],
                        Integer.valueOf(synchronizationErrorCount)
                    ),
                    synchronizationError
                );
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        resultMessage = String.format(strings[33], partnerA, partnerB);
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

    private class SynchronizationSessionListener implements SessionListener {

        private static final String[] listenerStrings;

        static {
            String[] decoded = new String[2];
            decodeStrings("", '.', 110, new int[]{62, 75, 44, 65, 37, 104, 37}, decoded, 0);
            listenerStrings = decoded;
        }

        private final CountDownLatch latch;

        private SynchronizationSessionListener(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onStarted(
            SynchronizationSession session,
            SynchronizationSession.Result result
        ) {
            // nothing to do
        }

        @Override
        public void onProgress(
            SynchronizationSession session,
            SynchronizationSession.Result result
        ) {
            SynchronizationSession.Activity[] activities = result.getActivities();

            SynchronizationSession.Activity activity = activities[activities.length - 1];
            switch (activity.getType()) {
                case FILE_CREATED:
                case FILE_UPDATED:
                    domain.getEventBus().post(
                        new FileSynchronizationEvent(
                            domain.getName(),
                            triggerName,
                            triggerTaskId,
                            activity.getSide() == SynchronizationSide.A
                                ? partnerB
                                : partnerA,
                            activity.getSide() == SynchronizationSide.B
                                ? partnerB
                                : partnerA,
                            activity.getPath(),
                            true
                        )
                    );
                    break;
                case FILE_CREATION_ERROR:
                case FILE_UPDATING_ERROR:
                    domain.getEventBus().post(
                        new FileSynchronizationEvent(
                            domain.getName(),
                            triggerName,
                            triggerTaskId,
                            activity.getSide() == SynchronizationSide.A
                                ? partnerB
                                : partnerA,
                            activity.getSide() == SynchronizationSide.B
                                ? partnerB
                                : partnerA,
                            activity.getPath(),
                            false
                        )
                    );

                    ++synchronizationErrorCount;
                    synchronizationError = new Exception(activity.getDetails());
                    break;
            }
        }

        @Override
        public void onCommandProcessStarted(
            SynchronizationSession session,
            CommandProcess process,
            CommandProcess.Result result
        ) {
            // nothing to do
        }

        @Override
        public void onCommandProcessCompleted(
            SynchronizationSession session,
            CommandProcess process,
            CommandProcess.Result result
        ) {
            // nothing to do
        }

        @Override
        public void onCompleted(
            SynchronizationSession session,
            SynchronizationSession.Result result
        ) {
            String resultPath = store(result);
            domain.getEventBus().post(
                new TradingPartnerSynchronizationEvent(
                    domain.getName(),
                    triggerName,
                    triggerTaskId,
                    partnerA,
                    partnerB,
                    pathA,
                    pathB,
                    resultPath,
                    result.getStatus() == SynchronizationSession.Status.COMPLETED
                )
            );

            if (result.getStatus() == SynchronizationSession.Status.FAILED) {
                synchronizationError = new Exception(listenerStrings[0]);
            }

            latch.countDown();
        }

        private String store(SynchronizationSession.Result result) {
            Path path = resultDirectory.resolve(
                String.format(
                    listenerStrings[1],
                    triggerTaskId,
                    result.getId()
                )
            );

            try {
                new ObjectMapper().configure(
                    SerializationFeature.FAIL_ON_EMPTY_BEANS,
                    false
                ).configure(
                    DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                    false
                ).writeValue(path.toFile(), result);
            } catch (Exception e) {
                // the path is returned even if the result could not be written
            }

            return path.toAbsolutePath().toString();
        }
    }
    private static Exception passThrough(Exception e) {
        return e;
    }

    // Decodes a chunk of length-prefixed encoded strings into target, starting at index; returns the next free index.
    private static int decodeStrings(String chunk, int firstLength, int key, int[] mask, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = chunk.substring(position, position + length).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= chunk.length()) {
                return index;
            }
            length = chunk.charAt(position);
            position++;
        }
    }
}
