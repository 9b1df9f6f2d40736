/*
 * Keeps the expiration time, deletion time and download limit for a transfer item. Both times are
 * held as epoch milliseconds with -1 for "none", and the getters turn them back into a new Date or
 * null, so changing a returned Date does not alter the limits. The no-arg constructor sets no
 * expiration, no deletion and a maximum download count of -1.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;

import java.util.Date;

@ApplicationMarker
public class AdHocTransferLimits {

    private long expirationTime;
    private int maxDownloads;
    private boolean deleteAfterMaxDownloads;
    private long deletionTime;

    public AdHocTransferLimits() {
        setMaxDownloads(-1);
        setExpirationDate(null);
        setDeletionDate(null);
    }

    public AdHocTransferLimits(Date expirationDate, int maxDownloads, boolean deleteAfterMaxDownloads, Date deletionDate) {
        setExpirationDate(expirationDate);
        setMaxDownloads(maxDownloads);
        setDeleteAfterMaxDownloads(deleteAfterMaxDownloads);
        setDeletionDate(deletionDate);
    }

    public AdHocTransferLimits(AdHocTransferLimits transfer) {
        // An unset time is wrapped as new Date(-1); setExpirationDate and setDeletionDate then
        // store -1 again, so "none" survives the copy.
        this(new Date(transfer.expirationTime), transfer.maxDownloads, transfer.deleteAfterMaxDownloads, new Date(transfer.deletionTime));
    }

    public Date getExpirationDate() {
        return expirationTime != -1 ? new Date(expirationTime) : null;
    }

    public void setExpirationDate(Date expirationDate) {
        // Null becomes -1. A Date whose time is exactly -1 ms is also read back as null.
        this.expirationTime = expirationDate != null ? expirationDate.getTime() : -1;
    }

    public int getMaxDownloads() {
        return maxDownloads;
    }

    public void setMaxDownloads(int maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    public boolean isDeleteAfterMaxDownloads() {
        return deleteAfterMaxDownloads;
    }

    public void setDeleteAfterMaxDownloads(boolean deleteAfterMaxDownloads) {
        this.deleteAfterMaxDownloads = deleteAfterMaxDownloads;
    }

    public Date getDeletionDate() {
        return deletionTime != -1 ? new Date(deletionTime) : null;
    }

    public void setDeletionDate(Date deletionDate) {
        this.deletionTime = deletionDate != null ? deletionDate.getTime() : -1;
    }



}
