package com.elrorio.inet.mft;

import com.elrorio.util.ApiMarker;

import java.util.Date;

@ApiMarker
public class AdHocTransferLimits {

    private long expirationTime;
    private int maxDownloads;
    private boolean deleteAfterMaxDownloads;

    public AdHocTransferLimits() {
        setMaxDownloads(-1);
        setExpirationDate(null);
    }

    public AdHocTransferLimits(Date expirationDate, int maxDownloads, boolean deleteAfterMaxDownloads) {
        setExpirationDate(expirationDate);
        setMaxDownloads(maxDownloads);
        setDeleteAfterMaxDownloads(deleteAfterMaxDownloads);
    }

    public AdHocTransferLimits(AdHocTransferLimits source) {
        this(new Date(source.expirationTime), source.maxDownloads, source.deleteAfterMaxDownloads);
    }

    public Date getExpirationDate() {
        return expirationTime != -1L ? new Date(expirationTime) : null;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationTime = expirationDate != null ? expirationDate.getTime() : -1L;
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

}
