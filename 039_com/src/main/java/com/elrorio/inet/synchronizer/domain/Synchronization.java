package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

@BeanMarker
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

    public SynchronizationSession newSessionFor(AccountProvider accountProvider, DirectoryConfig directoryConfig,
                                                Path debugDirectoryPath, CommandLookup commandLookup,
                                                CommandProcessFactory processFactory, ConflictHandler conflictHandler) throws Exception {
        String id = UUID.randomUUID().toString();

        Path debugPath = null;
        if (snapshot.debugEnabled) {
            debugPath = debugDirectoryPath.resolve(id);
            Files.createDirectories(debugPath);
        }

        Account accountA;
        try {
            accountA = StringUtils.isNotBlank(snapshot.accountA) ? accountProvider.accountFor(snapshot.accountA) :
                accountProvider.localAccount();
        } catch (Exception e) {
            throw unwrap(e);
        }
        Account accountB;
        try {
            accountB = StringUtils.isNotBlank(snapshot.accountB) ? accountProvider.accountFor(snapshot.accountB) :
                accountProvider.localAccount();
        } catch (Exception e) {
            throw unwrap(e);
        }

        Command fileSuccessCommandA;
        try {
            fileSuccessCommandA = snapshot.fileSuccessCommandA != null ?
                commandLookup.findCommand(snapshot.fileSuccessCommandA) :
                null;
        } catch (Exception e) {
            throw unwrap(e);
        }
        Command fileSuccessCommandB;
        try {
            fileSuccessCommandB = snapshot.fileSuccessCommandB != null ?
                commandLookup.findCommand(snapshot.fileSuccessCommandB) :
                null;
        } catch (Exception e) {
            throw unwrap(e);
        }
        Command sessionSuccessCommandA;
        try {
            sessionSuccessCommandA = snapshot.sessionSuccessCommandA != null ?
                commandLookup.findCommand(snapshot.sessionSuccessCommandA) :
                null;
        } catch (Exception e) {
            throw unwrap(e);
        }
        Command sessionSuccessCommandB;
        try {
            sessionSuccessCommandB = snapshot.sessionSuccessCommandB != null ?
                commandLookup.findCommand(snapshot.sessionSuccessCommandB) :
                null;
        } catch (Exception e) {
            throw unwrap(e);
        }
        Command sessionFailureCommandA;
        try {
            sessionFailureCommandA = snapshot.sessionFailureCommandA != null ?
                commandLookup.findCommand(snapshot.sessionFailureCommandA) :
                null;
        } catch (Exception e) {
            throw unwrap(e);
        }
        Command sessionFailureCommandB;
        try {
            sessionFailureCommandB = snapshot.sessionFailureCommandB != null ?
                commandLookup.findCommand(snapshot.sessionFailureCommandB) :
                null;
        } catch (Exception e) {
            throw unwrap(e);
        }

        return new SynchronizationSession(id, snapshot.name, accountA, accountB, directoryConfig, snapshot.pathA,
            snapshot.pathB, snapshot.subdirectoriesIncluded, snapshot.copyCondition,
            Time.millis(snapshot.latencyPeriodMillis), snapshot.synchronizationMode, debugPath, fileSuccessCommandA, fileSuccessCommandB,
            sessionSuccessCommandA, sessionSuccessCommandB, sessionFailureCommandA, sessionFailureCommandB,
            processFactory, snapshot.commandFailureAwarenessEnabled, snapshot.sessionSuccessAlert,
            snapshot.sessionFailureAlert, conflictHandler);
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    @BeanMarker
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
        private static final String[] TO_STRING_PARTS;

        // Decodes the encoded labels used by toString(); each chunk after the first is prefixed by its length
        static {
            String[] parts = new String[23];
            int count = 0;
            String[] encoded = {"", ""};
            char[] firstLengths = {'\u001a', '\u0019'};
            for (int blob = 0; blob < encoded.length; blob++) {
                String data = encoded[blob];
                int position = 0;
                char length = firstLengths[blob];
                while (true) {
                    parts[count++] = decode(data.substring(position, position + length));
                    position += length;
                    if (position >= data.length()) {
                        break;
                    }
                    length = data.charAt(position);
                    position++;
                }
            }
            TO_STRING_PARTS = parts;
        }

        private static String decode(String chunk) {
            int[] masks = {32, 5, 55, 19, 57, 34, 1};
            char[] chars = chunk.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (110 ^ masks[i % 7]));
            }
            return new String(chars).intern();
        }

        public Snapshot(String name, String accountA, String accountB, String pathA, String pathB,
                        boolean subdirectoriesIncluded, File.CopyCondition copyCondition, long latencyPeriodMillis,
                        SynchronizationMode synchronizationMode, Schedule schedule, String fileSuccessCommandA,
                        String fileSuccessCommandB, String sessionSuccessCommandA, String sessionSuccessCommandB,
                        String sessionFailureCommandA, String sessionFailureCommandB, boolean commandFailureAwarenessEnabled,
                        EmailTemplate sessionSuccessAlert, EmailTemplate sessionFailureAlert, boolean debugEnabled,
                        boolean enabled, Long lastSessionDate, int version) {
            Parameters.assertNotNull(name);
            this.name = name;
            this.accountA = accountA;
            this.accountB = accountB;
            Parameters.assertNotNull(pathA);
            this.pathA = pathA;
            Parameters.assertNotNull(pathB);
            this.pathB = pathB;
            this.subdirectoriesIncluded = subdirectoriesIncluded;
            Parameters.assertNotNull(copyCondition);
            this.copyCondition = copyCondition;
            this.latencyPeriodMillis = latencyPeriodMillis;
            Parameters.assertNotNull(synchronizationMode);
            this.synchronizationMode = synchronizationMode;
            Parameters.assertNotNull(schedule);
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
                snapshot.synchronizationMode, snapshot.schedule, snapshot.fileSuccessCommandA,
                snapshot.fileSuccessCommandB, snapshot.sessionSuccessCommandA, snapshot.sessionSuccessCommandB,
                snapshot.sessionFailureCommandA, snapshot.sessionFailureCommandB, snapshot.commandFailureAwarenessEnabled,
                snapshot.sessionSuccessAlert, snapshot.sessionFailureAlert, snapshot.debugEnabled, snapshot.enabled,
                snapshot.lastSessionDate, snapshot.version);
        }

        public Snapshot() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {

            Parameters.assertNotNull(name);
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
            Parameters.assertNotNull(schedule);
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
            String[] parts = TO_STRING_PARTS;
            return new StringBuilder()
                .append(parts[19]).append(name).append('\'')
                .append(parts[17]).append(accountA).append('\'')
                .append(parts[14]).append(accountB).append('\'')
                .append(parts[13]).append(pathA).append('\'')
                .append(parts[11]).append(pathB).append('\'')
                .append(parts[21]).append(subdirectoriesIncluded)
                .append(parts[9]).append(copyCondition)
                .append(parts[6]).append(latencyPeriodMillis)
                .append(parts[18]).append(synchronizationMode)
                .append(parts[7]).append(schedule)
                .append(parts[5]).append(fileSuccessCommandA).append('\'')
                .append(parts[3]).append(fileSuccessCommandB).append('\'')
                .append(parts[20]).append(sessionSuccessCommandA).append('\'')
                .append(parts[1]).append(sessionSuccessCommandB).append('\'')
                .append(parts[10]).append(sessionFailureCommandA).append('\'')
                .append(parts[0]).append(sessionFailureCommandB).append('\'')
                .append(parts[4]).append(commandFailureAwarenessEnabled)
                .append(parts[12]).append(sessionSuccessAlert)
                .append(parts[22]).append(sessionFailureAlert)
                .append(parts[8]).append(debugEnabled)
                .append(parts[15]).append(enabled)
                .append(parts[16]).append(lastSessionDate)
                .append(parts[2]).append(version)
                .append('}').toString();
        }

    }
}
