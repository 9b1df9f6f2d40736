package com.elrorio.inet.ftp;

/**
 * Contains information relating to a completed upload request issued to
 * an FTP server by the Ftp object. <br>
 * It can be used within a GUI environment to provide details on a files that
 * have been successfully uploaded.
 */
public class FtpUploadEvent extends FtpEvent {

    private String filename;
    private String path;
    private long size;
    private long time;

    /**
     * This constructor constructs a FtpUploadEvent with the given source
     * object.
     * 
     * @param source
     *            the source Object (typically this)
     * @param filename
     *            the name of the remote file being uploaded
     * @param path
     *            the remote directory path
     * @param size
     *            size of this file in bytes
     * @param time
     *            the amount of time in milliseconds taken to complete the
     *            transfer of the remote file being uploaded
     */
    public FtpUploadEvent(Object source, String filename, String path, long size, long time) {

        // size is in bytes and time in milliseconds; neither is validated.
        super(source);

        this.filename = filename;
        this.path = path;
        this.size = size;
        this.time = time;
    }

    /**
     * Returns the name of the remote file to which content was transferred.
     * 
     * @return filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the size of remote file to which content was transferred.
     * 
     * @return the size of file in bytes
     */
    public long getSize() {
        return size;
    }

    /**
     * Returns the amount of time taken to complete the upload of the remote
     * file being uploaded
     * 
     * @return time in milliseconds taken to upload the file
     */
    public long getTime() {
        return time;
    }

    /**
     * Returns the remote directory path to which file was transferred.
     * 
     * @return the remote directory path
     */
    public String getPath() {
        return path;
    }

    /**
     * Allows the target FtpListener to accept the event.
     * 
     * @param l
     *            the FtpListener handling this event
     */
    public void accept(FtpListener l) {
        // A null listener is ignored.
        if (l != null)
            l.upload(this);
    }

    /**
     * Returns string representation of the upload stats.<br>
     * 
     * @return Upload stats in a form of readable text.
     */
    public String toString() {
        // For example: "Uploaded file a.txt, 1024 bytes in 250 ms. to remote directory path /in".
        StringBuffer buff = new StringBuffer();
        buff.append("Uploaded file ").append(filename).append(", ").append(size).append(" bytes").append(" in ")
                .append(time).append(" ms. to remote directory path ").append(path);

        return buff.toString();
    }
}
