package com.elrorio.inet.mft;

import com.elrorio.inet.protocol.TransferState;

import java.util.HashMap;
import java.util.Map;

/**
 * This class maps task indices to states.
 */
public class TaskStatusRegistry {

    private final Map<Integer, TransferState> states = new HashMap<Integer, TransferState>();

    /**
     * Returns the current state of a task.
     * @param i the index of the task for which to return the state
     * @return the current state of the task
     */
    public synchronized TransferState getState(final int i) {
        final TransferState s = states.get(i);
        return (s != null) ? s : TransferState.UNKNOWN;
    }

    /**
     * Attempt to mark a task as in progress.
     * A task may be marked in progress only if its state is unknown.
     * @param i the index of the task to mark in progress
     */
    public synchronized void markInProgress(final int i) {
        if (this.getState(i) == TransferState.UNKNOWN) {
            states.put(i, TransferState.IN_PROGRESS);
        }
    }

    /**
     * Attempt to mark a task as cancelled.
     * A task may be cancelled if it is in progress only.
     * @param i the index of the task to mark cancelled
     */
    public synchronized void markCancelled(final int i) {
        if (this.getState(i) == TransferState.IN_PROGRESS) {
            states.put(i, TransferState.CANCELLED);
        }
    }

    /**
     * Attempt to mark a task as a success.
     * A task may be successful if it is in progress only.
     * @param i the index of the task to mark successful
     */
    public synchronized void markSuccess(final int i) {
        if (this.getState(i) == TransferState.IN_PROGRESS) {
            states.put(i, TransferState.SUCCESS);
        }
    }

    /**
     * Attempt to mark a task as an error.
     * A task may be an error if it is in progress only.
     * @param i the index of the task to mark an error
     */
    public synchronized void markError(final int i) {
        if (this.getState(i) == TransferState.IN_PROGRESS) {
            states.put(i, TransferState.ERROR);
        }
    }

    @Override
    public String toString() {
        return label + states + '}';
    }

    private static final String label;
    private static boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    // Decodes an obfuscated string constant.
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 38;
            }
            chars[i] = (char) (chars[i] ^ (20 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        setEnabled(true);
        label = decode("");
    }
}
