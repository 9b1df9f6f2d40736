package com.elrorio.inet.mft.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Defines the server statistics.
 */
public final class Statistics {
    /** The date/time the server started. */
    private Date startDate;
    /** The date/time the server stopped. */
    private Date stopDate;
    /** The total number of sessions since the server started. */
    private int totalSessions;
    /** The current number of sessions. */
    private int currentSessions;
    /** The number of files uploaded. */
    private long filesUploaded;
    /** The number of files downloaded. */
    private long filesDownloaded;
    /** The number of files deleted. */
    private long filesDeleted;
    /** The number of bytes uploaded. */
    private long bytesUploaded;
    /** The number of bytes downloaded. */
    private long bytesDownloaded;
    /** Current users. */
    private final List users;
    /** Uploads quota. */
    private Long uploadsQuota;
    /** Current uploads. */
    private Long currentUploads;
    /** Downloads quota. */
    private Long downloadsQuota;
    /** Current downloads. */
    private Long currentDownloads;
    /** Transfers quota. */
    private Long transfersQuota;
    /** Current transfers. */
    private Long currentTransfers;

    /**
     * Constructs the default statistics object.
     */
    public Statistics() {
        // The start date is set at construction, so a new instance reports isRunning true until
        // stop.
        setStartDate(new Date());
        users = new ArrayList();
    }

    /**
     * Copy constructor.
     *
     * @param aOther the instance to be copied.
     */
    public Statistics(Statistics aOther) {
        // All fields are copied while holding aOther's monitor, the same lock its synchronized
        // methods use. No synchronized update can interleave with the copy.
        synchronized (aOther) {
            // The Date objects are shared with aOther, not copied.
            startDate = aOther.startDate;
            stopDate = aOther.stopDate;
            totalSessions = aOther.totalSessions;
            currentSessions = aOther.currentSessions;
            filesUploaded = aOther.filesUploaded;
            filesDownloaded = aOther.filesDownloaded;
            filesDeleted = aOther.filesDeleted;
            bytesUploaded = aOther.bytesUploaded;
            bytesDownloaded = aOther.bytesDownloaded;
            // The users list is copied, so later logins on either instance do not affect the
            // other.
            users = new ArrayList(aOther.users);
            uploadsQuota = aOther.uploadsQuota;
            currentUploads = aOther.currentUploads;
            downloadsQuota = aOther.downloadsQuota;
            currentDownloads = aOther.currentDownloads;
            transfersQuota = aOther.transfersQuota;
            currentTransfers = aOther.currentTransfers;
        }
    }

    /**
     * Returns the date/time the server started.
     *
     * @return the date/time the server started.
     */
    public synchronized Date getStartDate() {
        return startDate;
    }

    /**
     * Sets the date/time the server started.
     *
     * @param aStartDate the date/time the server started.
     */
    public synchronized void setStartDate(Date aStartDate) {
        // A null start date makes isRunning false.
        startDate = aStartDate;
    }

    /**
     * Returns the date/time the server stopped.
     *
     * @return the date/time the server stopped.
     */
    public synchronized Date getStopDate() {
        return stopDate;
    }

    /**
     * Sets the date/time the server stopped.
     *
     * @param aStopDate the date/time the server stopped.
     */
    public synchronized void setStopDate(Date aStopDate) {
        stopDate = aStopDate;
    }

    /**
     * Sets the stop date to the current date/time.
     */
    public synchronized void stop() {
        // Repeated calls overwrite the stop date with the latest time.
        stopDate = new Date();
    }

    /**
     * Returns a boolean flag indicating whether the server is running.
     *
     * @return a boolean flag indicating whether the server is running.
     */
    public synchronized boolean isRunning() {
        // Running means started and not stopped. Setting the stop date back to null makes it
        // running again.
        return startDate != null && stopDate == null;
    }

    /**
     * Returns the total number of sessions made.
     *
     * @return the total number of sessions made.
     */
    public synchronized int getTotalSessions() {
        return totalSessions;
    }

    /**
     * Sets the total number of sessions made.
     *
     * @param aTotalSessions the total number of sessions made.
     */
    public synchronized void setTotalSessions(int aTotalSessions) {
        // Overwrites the count directly. It is not checked against currentSessions.
        totalSessions = aTotalSessions;
    }

    /**
     * Notification that a new session was started.
     */
    public synchronized void sessionStarted() {
        // Both counters rise together, but only currentSessions is ever decremented.
        ++totalSessions;
        ++currentSessions;
    }

    /**
     * Notification that a session was closed.
     */
    public synchronized void sessionClosed() {
        // There is no lower bound. More closes than starts drive the count negative.
        --currentSessions;
    }

    /**
     * Returns the current number of sessions.
     *
     * @return the current number of sessions.
     */
    public synchronized int getCurrentSessions() {
        return currentSessions;
    }

    /**
     * Sets the current number of sessions.
     *
     * @param aCurrentSessions the current number of sessions.
     */
    public synchronized void setCurrentSessions(int aCurrentSessions) {
        currentSessions = aCurrentSessions;
    }

    /**
     * Returns the total number of files uploaded.
     *
     * @return the total number of files uploaded.
     */
    public synchronized long getFilesUploaded() {
        return filesUploaded;
    }

    /**
     * Sets the total number of files uploaded.
     *
     * @param aFilesUploaded the total number of files uploaded.
     */
    public synchronized void setFilesUploaded(long aFilesUploaded) {
        filesUploaded = aFilesUploaded;
    }

    /**
     * Notification that a file was uploaded.
     *
     * @param aBytes the number of bytes uploaded.
     */
    public synchronized void fileUploaded(long aBytes) {
        ++filesUploaded;
        // aBytes is added as given, so a negative value lowers the total. There is no overflow
        // check.
        bytesUploaded += aBytes;
    }

    /**
     * Returns the total number of files downloaded.
     *
     * @return the total number of files downloaded.
     */
    public synchronized long getFilesDownloaded() {
        return filesDownloaded;
    }

    /**
     * Sets the total number of files downloaded.
     *
     * @param aFilesDownloaded the total number of files downloaded.
     */
    public synchronized void setFilesDownloaded(long aFilesDownloaded) {
        filesDownloaded = aFilesDownloaded;
    }

    /**
     * Notification that a file was downloaded.
     *
     * @param aBytes the number of bytes downloaded.
     */
    public synchronized void fileDownloaded(long aBytes) {
        ++filesDownloaded;
        // aBytes is added as given, so a negative value lowers the total. There is no overflow
        // check.
        bytesDownloaded += aBytes;
    }

    /**
     * Returns the total number of files deleted.
     *
     * @return the total number of files deleted.
     */
    public synchronized long getFilesDeleted() {
        return filesDeleted;
    }

    /**
     * Sets the total number of files deleted.
     *
     * @param aFilesDeleted the total number of files deleted.
     */
    public synchronized void setFilesDeleted(long aFilesDeleted) {
        filesDeleted = aFilesDeleted;
    }

    /**
     * Notification that a file was deleted.
     */
    public synchronized void fileDeleted() {
        ++filesDeleted;
    }

    /**
     * Returns the total number of bytes uploaded.
     *
     * @return the total number of bytes uploaded.
     */
    public synchronized long getBytesUploaded() {
        return bytesUploaded;
    }

    /**
     * Sets the total number of bytes uploaded.
     *
     * @param aBytesUploaded the total number of bytes uploaded.
     */
    public synchronized void setBytesUploaded(long aBytesUploaded) {
        bytesUploaded = aBytesUploaded;
    }

    /**
     * Returns the total number of bytes downloaded.
     *
     * @return the total number of bytes downloaded.
     */
    public synchronized long getBytesDownloaded() {
        return bytesDownloaded;
    }

    /**
     * Sets the total number of bytes downloaded.
     *
     * @param aBytesDownloaded the total number of bytes downloaded.
     */
    public synchronized void setBytesDownloaded(long aBytesDownloaded) {
        bytesDownloaded = aBytesDownloaded;
    }

    /**
     * Returns a copy of the list of currently logged-in users.
     *
     * @return a copy of the list of currently logged-in users.
     */
    public synchronized String[] getUsers() {
        // Returns a new array in login order. A user logged in several times appears several
        // times.
        return (String[])users.toArray(new String[users.size()]);
    }

    /**
     * Sets the current list of logged-in users.
     *
     * @param aUsers the current list of logged-in users.
     */
    public synchronized void setUsers(String[] aUsers) {
        // The list is cleared first, so a null aUsers leaves it empty when the next line throws.
        users.clear();
        users.addAll(Arrays.asList(aUsers));
    }

    /**
     * Notification that the specified user logged in.
     *
     * @param aUser the username of the user logging in.
     */
    public synchronized void userLogin(String aUser) {
        // Duplicates are allowed, giving one entry per login.
        users.add(aUser);
    }

    /**
     * Notification that the specified user logged out.
     *
     * @param aUser the username of the user logging out.
     */
    public synchronized void userLogout(String aUser) {
        // Removes only the first matching entry. An unknown user leaves the list unchanged.
        users.remove(aUser);
    }

    /**
     * This and the following quota accessors take no lock. Each value is null until set.
     */
    public Long getUploadsQuota() {
        return uploadsQuota;
    }

    public void setUploadsQuota(Long aUploadsQuota) {
        uploadsQuota = aUploadsQuota;
    }

    public Long getCurrentUploads() {
        return currentUploads;
    }

    public void setCurrentUploads(Long aCurrentUploads) {
        currentUploads = aCurrentUploads;
    }

    public Long getDownloadsQuota() {
        return downloadsQuota;
    }

    public void setDownloadsQuota(Long aDownloadsQuota) {
        downloadsQuota = aDownloadsQuota;
    }

    public Long getCurrentDownloads() {
        return currentDownloads;
    }

    public void setCurrentDownloads(Long aCurrentDownloads) {
        currentDownloads = aCurrentDownloads;
    }

    public Long getTransfersQuota() {
        return transfersQuota;
    }

    public void setTransfersQuota(Long aTransfersQuota) {
        transfersQuota = aTransfersQuota;
    }

    public Long getCurrentTransfers() {
        return currentTransfers;
    }

    public void setCurrentTransfers(Long aCurrentTransfers) {
        currentTransfers = aCurrentTransfers;
    }
}
