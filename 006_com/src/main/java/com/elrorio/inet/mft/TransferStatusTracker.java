package com.elrorio.inet.mft;

import com.elrorio.inet.aftp.CodeKind;
import java.util.HashMap;
import java.util.Map;

public class TransferStatusTracker {

    private final Map<Integer, CodeKind> statuses;

    public TransferStatusTracker() {
        this.statuses = new HashMap<Integer, CodeKind>();
    }

    public synchronized CodeKind getStatus(int reference) {
        CodeKind status = statuses.get(reference);
        return status != null ? status : CodeKind.UNKNOWN;
    }

    public synchronized void markInProgress(int reference) {
        if (getStatus(reference) == CodeKind.UNKNOWN) {
            statuses.put(reference, CodeKind.IN_PROGRESS);
        }
    }

    public synchronized void markCancelled(int reference) {
        if (getStatus(reference) == CodeKind.IN_PROGRESS) {
            statuses.put(reference, CodeKind.CANCELLED);
        }
    }

    public synchronized void markSucceeded(int reference) {
        if (getStatus(reference) == CodeKind.IN_PROGRESS) {
            statuses.put(reference, CodeKind.SUCCESS);
        }
    }

    public synchronized void markFailed(int reference) {
        if (getStatus(reference) == CodeKind.IN_PROGRESS) {
            statuses.put(reference, CodeKind.ERROR);
        }
    }

    @Override
    public String toString() {
        return prefix + statuses + '}';
    }
    private static final String prefix;
    // Decodes the prefix string.
    static {
        char chars[] = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean check = length > 1;
        while (true) {
            if (check && length <= index) {
                break;
            }
            int key;
            switch (index % 7) {
            case 0:
                key = 35;
                break;

            case 1:
                key = 112;
                break;

            case 2:
                key = 78;
                break;

            case 3:
                key = 69;
                break;

            case 4:
                key = 32;
                break;

            case 5:
                key = 67;
                break;

            default:
                key = 18;
                break;
            }
            chars[index] = (char) (chars[index] ^ (102 ^ key));
            index++;
            check = true;
        }
        prefix = new String(chars).intern();
    }
}
