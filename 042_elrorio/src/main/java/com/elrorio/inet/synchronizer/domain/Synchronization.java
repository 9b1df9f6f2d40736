package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

@EntryPointMarker
public class Synchronization {

    private Snapshot snapshot;

    public Synchronization(Snapshot snapshot) {
        this.snapshot = new Snapshot(snapshot);
    }

    public String name() {
        return snapshot.name;
    }

    public Snapshot snapshot() {
        return new Snapshot(snapshot);
    }

    public void update(Snapshot snapshot) {
        this.snapshot = new Snapshot(snapshot);
    }

    public SynchronizationSession newSessionFor(
        AccountResolver accountResolver,
        FileRetriever fileRetriever,
        Path debugDirectory,
        CommandRepository commandRepository,
        CommandProcessFactory commandProcessFactory,
        EmailSender emailSender
    ) throws Exception {
        String id = UUID.randomUUID().toString();
        Path debugFolder = null;
        if (snapshot.debugEnabled) {
            debugFolder = debugDirectory.resolve(id);
            Files.createDirectories(debugFolder);
        }
        return new SynchronizationSession(
            id,
            snapshot.name,
            StringUtils.isNotBlank(snapshot.accountA) ? accountResolver.findAccount(snapshot.accountA) : accountResolver.defaultAccount(),
            StringUtils.isNotBlank(snapshot.accountB) ? accountResolver.findAccount(snapshot.accountB) : accountResolver.defaultAccount(),
            fileRetriever,
            snapshot.pathA,
            snapshot.pathB,
            snapshot.subdirectoriesIncluded,
            snapshot.copyCondition,
            Time.millis(snapshot.latencyPeriodMillis),
            snapshot.synchronizationMode,
            debugFolder,
            snapshot.fileSuccessCommandA != null ? commandRepository.findByName(snapshot.fileSuccessCommandA) : null,
            snapshot.fileSuccessCommandB != null ? commandRepository.findByName(snapshot.fileSuccessCommandB) : null,
            snapshot.sessionSuccessCommandA != null ? commandRepository.findByName(snapshot.sessionSuccessCommandA) : null,
            snapshot.sessionSuccessCommandB != null ? commandRepository.findByName(snapshot.sessionSuccessCommandB) : null,
            snapshot.sessionFailureCommandA != null ? commandRepository.findByName(snapshot.sessionFailureCommandA) : null,
            snapshot.sessionFailureCommandB != null ? commandRepository.findByName(snapshot.sessionFailureCommandB) : null,
            commandProcessFactory,
            snapshot.commandFailureAwarenessEnabled,
            snapshot.sessionSuccessAlert,
            snapshot.sessionFailureAlert,
            emailSender
        );
    }

    @EntryPointMarker
    public static class Snapshot {

        private String name;
        private String accountA;
        private String accountB;
        private String pathA;
        private String pathB;
        private boolean subdirectoriesIncluded;
        private File.CopyCondition copyCondition;
        private long latencyPeriodMillis;
        private SynchronizationMode synchronizationMode;
        private Schedule schedule;
        private String fileSuccessCommandA;
        private String fileSuccessCommandB;
        private String sessionSuccessCommandA;
        private String sessionSuccessCommandB;
        private String sessionFailureCommandA;
        private String sessionFailureCommandB;
        private boolean commandFailureAwarenessEnabled;
        private EmailTemplate sessionSuccessAlert;
        private EmailTemplate sessionFailureAlert;
        private boolean debugEnabled;
        private boolean enabled;
        private Long lastSessionDate;
        private int version;
        private static final String[] LABELS;

        // The labels used by toString are stored encoded and decoded once when the class loads.
        static {
            String[] labels = new String[23];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char chunkLength = '\n';
            int position = -1;
            int key = 114;
            boolean lastPart = false;
            while (true) {
                position++;
                labels[count++] = decode(packed.substring(position, position + chunkLength), key);
                position += chunkLength;
                if (position < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                packed = "";
                packedLength = "".length();
                chunkLength = '\u000f';
                position = -1;
                key = 105;
                lastPart = true;
            }
            LABELS = labels;
        }

        private static String decode(String chunk, int key) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }

        public Snapshot(
            String name,
            String accountA,
            String accountB,
            String pathA,
            String pathB,
            boolean subdirectoriesIncluded,
            File.CopyCondition copyCondition,
            long latencyPeriodMillis,
            SynchronizationMode synchronizationMode,
            Schedule schedule,
            String fileSuccessCommandA,
            String fileSuccessCommandB,
            String sessionSuccessCommandA,
            String sessionSuccessCommandB,
            String sessionFailureCommandA,
            String sessionFailureCommandB,
            boolean commandFailureAwarenessEnabled,
            EmailTemplate sessionSuccessAlert,
            EmailTemplate sessionFailureAlert,
            boolean debugEnabled,
            boolean enabled,
            Long lastSessionDate,
            int version
        ) {
            Preconditions.requireNonNull((Object) name);
            this.name = name;
            this.accountA = accountA;
            this.accountB = accountB;
            Preconditions.requireNonNull((Object) pathA);
            this.pathA = pathA;
            Preconditions.requireNonNull((Object) pathB);
            this.pathB = pathB;
            this.subdirectoriesIncluded = subdirectoriesIncluded;
            Preconditions.requireNonNull(copyCondition);
            this.copyCondition = copyCondition;
            this.latencyPeriodMillis = latencyPeriodMillis;
            Preconditions.requireNonNull(synchronizationMode);
            this.synchronizationMode = synchronizationMode;
            Preconditions.requireNonNull(schedule);
            this.schedule = schedule;
            this.fileSuccessCommandA = fileSuccessCommandA;
            this.fileSuccessCommandB = fileSuccessCommandB;
            this.sessionSuccessCommandA = sessionSuccessCommandA;
            this.sessionSuccessCommandB = sessionSuccessCommandB;
            this.sessionFailureCommandA = sessionFailureCommandA;
            this.sessionFailureCommandB = sessionFailureCommandB;
            this.commandFailureAwarenessEnabled = commandFailureAwarenessEnabled;
            this.sessionSuccessAlert = sessionSuccessAlert;
            this.sessionFailureAlert = sessionFailureAlert;
            this.enabled = enabled;
            this.debugEnabled = debugEnabled;
            this.lastSessionDate = lastSessionDate;
            this.version = version;
        }

        public Snapshot(Snapshot snapshot) {
            this(snapshot.name, snapshot.accountA, snapshot.accountB, snapshot.pathA, snapshot.pathB,
                snapshot.subdirectoriesIncluded, snapshot.copyCondition, snapshot.latencyPeriodMillis,
                snapshot.synchronizationMode, snapshot.schedule, snapshot.fileSuccessCommandA, snapshot.fileSuccessCommandB,
                snapshot.sessionSuccessCommandA, snapshot.sessionSuccessCommandB, snapshot.sessionFailureCommandA, snapshot.sessionFailureCommandB,
                snapshot.commandFailureAwarenessEnabled, snapshot.sessionSuccessAlert, snapshot.sessionFailureAlert, snapshot.debugEnabled,
                snapshot.enabled, snapshot.lastSessionDate, snapshot.version);
        }

        public Snapshot() {

        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            Preconditions.requireNonNull((Object) name);
            this.name = name;
        }

        public String getAccountA() {
            return accountA;
        }

        public void setAccountA(String accountA) {
            this.accountA = accountA;
        }

        public String getAccountB() {
            return accountB;
        }

        public void setAccountB(String accountB) {
            this.accountB = accountB;
        }

        public String getPathA() {
            return pathA;
        }

        public void setPathA(String pathA) {
            this.pathA = pathA;
        }

        public String getPathB() {
            return pathB;
        }

        public void setPathB(String pathB) {
            this.pathB = pathB;
        }

        public boolean isSubdirectoriesIncluded() {
            return subdirectoriesIncluded;
        }

        public void setSubdirectoriesIncluded(boolean subdirectoriesIncluded) {
            this.subdirectoriesIncluded = subdirectoriesIncluded;
        }

        public File.CopyCondition getCopyCondition() {
            return copyCondition;
        }

        public void setCopyCondition(File.CopyCondition copyCondition) {
            this.copyCondition = copyCondition;
        }

        public long getLatencyPeriodMillis() {
            return latencyPeriodMillis;
        }

        public void setLatencyPeriodMillis(long latencyPeriodMillis) {
            this.latencyPeriodMillis = latencyPeriodMillis;
        }

        public SynchronizationMode getSynchronizationMode() {
            return synchronizationMode;
        }

        public void setSynchronizationMode(SynchronizationMode synchronizationMode) {
            this.synchronizationMode = synchronizationMode;
        }

        public Schedule getSchedule() {
            return schedule;
        }

        public void setSchedule(Schedule schedule) {
            Preconditions.requireNonNull(schedule);
            this.schedule = schedule;
        }

        public String getFileSuccessCommandA() {
            return fileSuccessCommandA;
        }

        public void setFileSuccessCommandA(String fileSuccessCommandA) {
            this.fileSuccessCommandA = fileSuccessCommandA;
        }

        public String getFileSuccessCommandB() {
            return fileSuccessCommandB;
        }

        public void setFileSuccessCommandB(String fileSuccessCommandB) {
            this.fileSuccessCommandB = fileSuccessCommandB;
        }

        public String getSessionSuccessCommandA() {
            return sessionSuccessCommandA;
        }

        public void setSessionSuccessCommandA(String sessionSuccessCommandA) {
            this.sessionSuccessCommandA = sessionSuccessCommandA;
        }

        public String getSessionSuccessCommandB() {
            return sessionSuccessCommandB;
        }

        public void setSessionSuccessCommandB(String sessionSuccessCommandB) {
            this.sessionSuccessCommandB = sessionSuccessCommandB;
        }

        public String getSessionFailureCommandA() {
            return sessionFailureCommandA;
        }

        public void setSessionFailureCommandA(String sessionFailureCommandA) {
            this.sessionFailureCommandA = sessionFailureCommandA;
        }

        public String getSessionFailureCommandB() {
            return sessionFailureCommandB;
        }

        public void setSessionFailureCommandB(String sessionFailureCommandB) {
            this.sessionFailureCommandB = sessionFailureCommandB;
        }

        public boolean isCommandFailureAwarenessEnabled() {
            return commandFailureAwarenessEnabled;
        }

        public void setCommandFailureAwarenessEnabled(boolean commandFailureAwarenessEnabled) {
            this.commandFailureAwarenessEnabled = commandFailureAwarenessEnabled;
        }

        public EmailTemplate getSessionSuccessAlert() {
            return sessionSuccessAlert;
        }

        public void setSessionSuccessAlert(EmailTemplate sessionSuccessAlert) {
            this.sessionSuccessAlert = sessionSuccessAlert;
        }

        public EmailTemplate getSessionFailureAlert() {
            return sessionFailureAlert;
        }

        public void setSessionFailureAlert(EmailTemplate sessionFailureAlert) {
            this.sessionFailureAlert = sessionFailureAlert;
        }

        public boolean isDebugEnabled() {
            return debugEnabled;
        }

        public void setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public Long getLastSessionDate() {
            return lastSessionDate;
        }

        public void setLastSessionDate(Long lastSessionDate) {
            this.lastSessionDate = lastSessionDate;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return LABELS[2] + name + '\'' +
                LABELS[20] + accountA + '\'' +
                LABELS[9] + accountB + '\'' +
                LABELS[4] + pathA + '\'' +
                LABELS[13] + pathB + '\'' +
                LABELS[10] + subdirectoriesIncluded +
                LABELS[1] + copyCondition +
                LABELS[11] + latencyPeriodMillis +
                LABELS[18] + synchronizationMode +
                LABELS[8] + schedule +
                LABELS[12] + fileSuccessCommandA + '\'' +
                LABELS[7] + fileSuccessCommandB + '\'' +
                LABELS[16] + sessionSuccessCommandA + '\'' +
                LABELS[22] + sessionSuccessCommandB + '\'' +
                LABELS[3] + sessionFailureCommandA + '\'' +
                LABELS[17] + sessionFailureCommandB + '\'' +
                LABELS[14] + commandFailureAwarenessEnabled +
                LABELS[19] + sessionSuccessAlert +
                LABELS[15] + sessionFailureAlert +
                LABELS[21] + debugEnabled +
                LABELS[0] + enabled +
                LABELS[5] + lastSessionDate +
                LABELS[6] + version +
                '}';
        }

    }

}
