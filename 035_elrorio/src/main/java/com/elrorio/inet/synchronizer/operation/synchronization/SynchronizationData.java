package com.elrorio.inet.synchronizer.operation.synchronization;

import com.elrorio.inet.synchronizer.domain.EmailTemplate;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.util.ManagedComponent;
import com.elrorio.util.Preconditions;

@ManagedComponent
public class SynchronizationData {

    public String name;
    public String accountA;
    public String accountB;
    public String pathA;
    public String pathB;
    public boolean subdirectoriesIncluded;
    public File.CopyCondition copyCondition;
    public long latencyPeriodMillis;
    public SynchronizationMode synchronizationMode;
    public Schedule schedule;
    public String fileSuccessCommandA;
    public String fileSuccessCommandB;
    public String sessionSuccessCommandA;
    public String sessionSuccessCommandB;
    public String sessionFailureCommandA;
    public String sessionFailureCommandB;
    public boolean commandFailureAwarenessEnabled;
    public EmailTemplate sessionSuccessAlert;
    public EmailTemplate sessionFailureAlert;
    public boolean debugEnabled;
    public boolean enabled;
    public int version;
    private static final String[] strings;

    // Decodes the class's string table: two blocks of length-prefixed, XOR-encoded strings.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\n';
        int index = -1;
        int key = 46;
        boolean secondBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            length = data.length();
            partLength = '\t';
            index = -1;
            key = 120;
        }
        strings = decoded;
    }

    public SynchronizationData(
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
        this.debugEnabled = debugEnabled;
        this.enabled = enabled;
        this.version = version;
    }

    public SynchronizationData() {
    }

    @Override
    public String toString() {
        int state = SynchronizationSummary.getState();
        String result =
            strings[7] + name + '\'' +
                strings[5] + accountA + '\'' +
                strings[17] + accountB + '\'' +
                strings[1] + pathA + '\'' +
                strings[20] + pathB + '\'' +
                strings[6] + subdirectoriesIncluded +
                strings[16] + copyCondition +
                strings[8] + latencyPeriodMillis +
                strings[3] + synchronizationMode +
                strings[9] + schedule +
                strings[10] + fileSuccessCommandA + '\'' +
                strings[19] + fileSuccessCommandB + '\'' +
                strings[13] + sessionSuccessCommandA + '\'' +
                strings[11] + sessionSuccessCommandB + '\'' +
                strings[2] + sessionFailureCommandA + '\'' +
                strings[21] + sessionFailureCommandB + '\'' +
                strings[4] + commandFailureAwarenessEnabled +
                strings[15] + sessionSuccessAlert +
                strings[12] + sessionFailureAlert +
                strings[18] + debugEnabled +
                strings[14] + enabled +
                strings[0] + version +
                '}';
        if (state == 0) {
            Preconditions.setState(new String[3]);
        }
        return result;
    }

}
