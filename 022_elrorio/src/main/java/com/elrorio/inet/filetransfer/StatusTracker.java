package com.elrorio.inet.filetransfer;

import com.elrorio.inet.exchange.OperationStatus;

import java.util.HashMap;
import java.util.Map;

public class StatusTracker {

    /**
     * <p>
     * Gets the status of the specified operation.
     * </p>
     *
     * @param id the operation identifier.
     * @return the status, or {@code UNKNOWN} if none is recorded.
     */
    public synchronized OperationStatus getStatus(int id) {
        OperationStatus status = statuses.get(
                id
        );
        return status != null ? status : OperationStatus.UNKNOWN;
    }

    /**
     * <p>
     * Marks that the specified operation is in progress. This method
     * does nothing if the operation has already been marked.
     * </p>
     *
     * @param id the operation identifier.
     */
    public synchronized void markInProgress(int id) {
        if (
                getStatus(
                        id
                ) == OperationStatus.UNKNOWN
                ) {
            statuses.put(
                    id,
                    OperationStatus.IN_PROGRESS
            );
        }
    }

    /**
     * <p>
     * Marks that the specified operation is cancelled. This method
     * does nothing if the operation is not in progress.
     * </p>
     *
     * @param id the operation identifier.
     */
    public synchronized void markCancelled(int id) {
        if (
                getStatus(
                        id
                ) == OperationStatus.IN_PROGRESS
                ) {
            statuses.put(
                    id,
                    OperationStatus.CANCELLED
            );
        }
    }

    /**
     * <p>
     * Marks that the specified operation is successful. This method
     * does nothing if the operation is not in progress.
     * </p>
     *
     * @param id the operation identifier.
     */
    public synchronized void markSuccess(int id) {
        if (
                getStatus(
                        id
                ) == OperationStatus.IN_PROGRESS
                ) {
            statuses.put(
                    id,
                    OperationStatus.SUCCESS
            );
        }
    }

    /**
     * <p>
     * Marks that the specified operation is failure. This method
     * does nothing if the operation is not in progress.
     * </p>
     *
     * @param id the operation identifier.
     */
    public synchronized void markError(int id) {
        if (
                getStatus(
                        id
                ) == OperationStatus.IN_PROGRESS
                ) {
            statuses.put(
                    id,
                    OperationStatus.ERROR
            );
        }
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(
                tagPrefix
        );
        b.append(
                statuses
        );
        b.append(
                '}'
        );
        return b.toString();
    }

    private final Map<Integer, OperationStatus> statuses = new HashMap<Integer, OperationStatus>();

    private static int[] counts;

    private static final String tagPrefix;

    public static void setCounts(int[] counts) {
        StatusTracker.counts = counts;
    }

    public static int[] getCounts() {
        return counts;
    }

    // Decodes the prefix used by toString.
    static {
        setCounts(new int[5]);
        char[] a = "".toCharArray();
        int k = 0;
        do {
            int f;
            switch (k % 7) {
                case 0:
                    f = 122;
                    break;
                case 1:
                    f = 124;
                    break;
                case 2:
                    f = 38;
                    break;
                case 3:
                    f = 74;
                    break;
                case 4:
                    f = 111;
                    break;
                case 5:
                    f = 30;
                    break;
                default:
                    f = 6;
            }
            a[k] = (char) (a[k] ^ (109 ^ f));
            k++;
        } while (k < a.length);
        tagPrefix = new String(a).intern();

    }
}
