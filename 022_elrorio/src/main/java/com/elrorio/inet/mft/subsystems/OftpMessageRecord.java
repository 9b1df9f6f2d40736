package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ApplicationMarker
public abstract class OftpMessageRecord {


    protected String id;
    protected long date;
    protected TransportAddress localAddress;
    protected TransportAddress remoteAddress;
    protected MessageDirection direction;
    protected String originator;
    protected String destination;
    protected String filename;
    protected String fileDateString;
    protected long fileDate;
    protected String userData;
    protected MessageStatus status;
    protected String username;
    protected String tradingPartner;
    protected String errorDescription;
    protected String[] tags;


    protected OftpMessageRecord(String id, long date, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String originator, String destination, String filename, String fileDateString, long fileDate, String userData, MessageStatus status, String username, String tradingPartner, String errorDescription, String[] tags) {
        Parameters.assertNotNull(id);
        this.id = id;
        this.date = date;
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        Parameters.assertNotNull(direction);
        this.direction = direction;
        this.originator = originator;
        this.destination = destination;
        this.filename = filename;
        this.fileDateString = fileDateString;
        this.fileDate = fileDate;
        this.userData = userData;
        this.status = status;
        this.username = username;
        this.tradingPartner = tradingPartner;
        this.errorDescription = errorDescription;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }


    protected OftpMessageRecord() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Parameters.assertNotNull(id);
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(TransportAddress localAddress) {
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(TransportAddress remoteAddress) {
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    public MessageDirection getDirection() {
        return direction;
    }

    public void setDirection(MessageDirection direction) {
        Parameters.assertNotNull(direction);
        this.direction = direction;
    }

    public String getOriginator() {
        return originator;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileDateString() {
        return fileDateString;
    }

    public void setFileDateString(String fileDateString) {
        this.fileDateString = fileDateString;
    }

    public long getFileDate() {
        return fileDate;
    }

    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTradingPartner() {
        return tradingPartner;
    }

    public void setTradingPartner(String tradingPartner) {
        this.tradingPartner = tradingPartner;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public static void setInitialized(boolean initialized) {
        OftpMessageRecord.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        return !isInitialized();
    }

    private static boolean initialized;

    static {
        if (!isInitialized()) {
            setInitialized(true);
        }
    }
}
