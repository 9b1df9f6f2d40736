package com.elrorio.inet.mft;

import com.elrorio.inet.protocol.TransferState;

import java.util.HashMap;
import java.util.Map;

/**
 * This class maps task indices to states.
 */
public class TaskStateMap {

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
        return prefix + states + '}';
    }

    private static final String prefix = decode("");

    // Decodes an obfuscated string constant.
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 69;
            }
            chars[i] = (char) (chars[i] ^ (15 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
