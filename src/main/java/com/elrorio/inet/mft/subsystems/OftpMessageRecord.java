package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

/**
 * {@link OftpMessageRecord} is base class for storing information about OFTP messages.
 */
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

    private static String marker;

    static {
        if (OftpMessageRecord.getMarker() != null) {
            OftpMessageRecord.setMarker("");
        }
    }

    /**
     * Constructor.
     *
     * @param id                OFTP message identifier
     * @param date              message date
     * @param localAddress      local host transport address
     * @param remoteAddress     remote host transport address
     * @param direction         one of the values of {@link MessageDirection}
     * @param originator        message originator
     * @param destination       message destination
     * @param filename          transferred file name
     * @param fileDateString    a file date string
     * @param fileDate          a file date
     * @param userData          a user data
     * @param status            one of the values of {@link MessageStatus}
     * @param username          name of the user who initiated message transfer
     * @param tradingPartner    trading partner
     * @param errorDescription  error description
     * @param tags              set of tags associated with this message
     */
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

    protected OftpMessageRecord() {    }

    /**
     * Returns OFTP message identifier.
     *
     * @return OFTP message identifier
     */
    public String getId() {
        return id;
    }

    /**
     * Sets OFTP message identifier.
     *
     * @param id OFTP message identifier
     */
    public void setId(String id) {
        Parameters.assertNotNull(id);
        this.id = id;
    }

    /**
     * Returns OFTP message date.
     *
     * @return OFTP message date
     */
    public long getDate() {
        return date;
    }

    /**
     * Sets OFTP message date.
     *
     * @param date OFTP message date
     */
    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Returns {@link TransportAddress} transport address for the local host.
     *
     * @return {@link TransportAddress} transport address for the local host
     */
    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    /**
     * Sets local host transport address for the OFTP message record.
     *
     * @param localAddress {@link TransportAddress}  transport address for the local host
     */
    public void setLocalAddress(TransportAddress localAddress) {
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    /**
     * Returns {@link TransportAddress}  transport address for the remote host.
     *
     * @return {@link TransportAddress}  transport address for the remote host
     */
    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * Sets remote host transport address for the OFTP message record.
     *
     * @param remoteAddress {@link TransportAddress}  transport address for the remote host
     */
    public void setRemoteAddress(TransportAddress remoteAddress) {
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    /**
     * Returns one of the values of {@link MessageDirection}.
     *
     * @return one of the values of {@link MessageDirection}
     */
    public MessageDirection getDirection() {
        return direction;
    }

    /**
     * Sets direction for the OFTP message.
     *
     * @param direction one of the values of {@link MessageDirection}
     */
    public void setDirection(MessageDirection direction) {
        Parameters.assertNotNull(direction);
        this.direction = direction;
    }

    /**
     * Returns OFTP message originator.
     *
     * @return OFTP message originator
     */
    public String getOriginator() {
        return originator;
    }

    /**
     * Sets originator for the OFTP message.
     *
     * @param originator OFTP message originator
     */
    public void setOriginator(String originator) {
        this.originator = originator;
    }

    /**
     * Returns OFTP message destination.
     *
     * @return OFTP message destination
     */
    public String getDestination() {
        return destination;
    }

    /**
     * Sets destination for the OFTP message.
     *
     * @param destination OFTP message destination
     */
    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Returns OFTP message filename.
     *
     * @return OFTP message filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets filename for the OFTP message.
     *
     * @param filename OFTP message filename
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Returns file date string.
     *
     * @return file date string
     */
    public String getFileDateString() {
        return fileDateString;
    }

    /**
     * Sets file date string for the OFTP message.
     *
     * @param fileDateString file date string
     */
    public void setFileDateString(String fileDateString) {
        this.fileDateString = fileDateString;
    }

    /**
     * Returns OFTP file date.
     *
     * @return OFTP file date
     */
    public long getFileDate() {
        return fileDate;
    }

    /**
     * Sets file date for the OFTP message.
     *
     * @param fileDate OFTP file date
     */
    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }

    /**
     * Returns user-defined OFTP message data.
     *
     * @return user-defined OFTP message data
     */
    public String getUserData() {
        return userData;
    }

    /**
     * Sets user-defined OFTP message data.
     *
     * @param userData user-defined OFTP message data
     */
    public void setUserData(String userData) {
        this.userData = userData;
    }

    /**
     * Returns one of the values of {@link MessageStatus} associated with transferred file.
     *
     * @return one of the values of {@link MessageStatus} associated with transferred file
     */
    public MessageStatus getStatus() {
        return status;
    }

    /**
     * Sets status for the transferred file.
     *
     * @param status one of the values of {@link MessageStatus}
     */
    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    /**
     * Returns name of user initiated file transport.
     *
     * @return name of user initiated file transport
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets name of the user who initiated file transport.
     *
     * @param username name of user who initiated file transport
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns trading partner.
     *
     * @return trading partner
     */
    public String getTradingPartner() {
        return tradingPartner;
    }

    /**
     * Sets the trading partner.
     *
     * @param tradingPartner trading partner
     */
    public void setTradingPartner(String tradingPartner) {
        this.tradingPartner = tradingPartner;
    }

    /**
     * Returns error description.
     *
     * @return error description
     */
    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Sets an error description.
     *
     * @param errorDescription error description
     */
    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * Returns set of tags associated with this message.
     *
     * @return set of tags associated with this message
     */
    public String[] getTags() {
        return tags;
    }

    /**
     * Sets tags for this message.
     *
     * @param tags set of tags associated with this message
     */
    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public static void setMarker(String marker) {
        OftpMessageRecord.marker = marker;
    }

    public static String getMarker() {
        return OftpMessageRecord.marker;
    }
}
