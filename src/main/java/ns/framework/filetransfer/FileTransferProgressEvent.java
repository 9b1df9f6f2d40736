package ns.framework.filetransfer;

import com.elrorio.inet.ftp.FtpProgressEvent;
import com.elrorio.inet.scp.events.ScpTransferProgressEvent;
import com.elrorio.inet.sftp.events.SftpProgressEvent;

/**
 * File transfer (Download, Upload, Directory listing) in progress. Common
 * class for all file transfer type.
 */
public class FileTransferProgressEvent {

    /**
     * Only one of these is non-null, set by whichever constructor was used.
     */
    private ScpTransferProgressEvent scpTransferProgressEvent;
    private SftpProgressEvent sftpProgressEvent;
    private FtpProgressEvent ftpProgressEvent;

    /**
     * Constructs a new file transfer progress event.
     * @param scpTransferProgressEvent transfer information obtained from {@link ScpTransferProgressEvent}
     */
    public FileTransferProgressEvent(ScpTransferProgressEvent scpTransferProgressEvent) {
        this.scpTransferProgressEvent = scpTransferProgressEvent;
    }

    /**
     * Constructs a new file transfer progress event.
     * @param sftpProgressEvent transfer information obtained from {@link SftpProgressEvent}
     */
    public FileTransferProgressEvent(SftpProgressEvent sftpProgressEvent) {
        this.sftpProgressEvent = sftpProgressEvent;
    }

    /**
     * Constructs a new file transfer progress event.
     * @param ftpProgressEvent transfer information obtained from {@link FtpProgressEvent}
     */
    public FileTransferProgressEvent(FtpProgressEvent ftpProgressEvent) {
        this.ftpProgressEvent = ftpProgressEvent;
    }

    /**
     * Returns the name of the file corresponding to the transfer progress 
     * event. FTP events (listing, download, upload) get no file name
     * (name will be null)
     * @return name of the file, null for FTP events
     */
    public String getFileName() {
        // Only SCP and SFTP carry a file name; an FTP-backed or null-backed event returns null.
        if (scpTransferProgressEvent != null) {
             return scpTransferProgressEvent.getFilename();
        } else if (sftpProgressEvent != null) {
             return sftpProgressEvent.getFilename();
        }
        // FTP events carry no file name
        return null;
    }

    /**
     * Returns the size of the file corresponding to the transfer progress 
     * event.
     * @return total size of the file, -1 if no event is set
     */
    public long getTotalBytes() {
        // -1 means the event was built from null, which keeps it distinct from a real size of 0.
        if (scpTransferProgressEvent != null) {
             // SCP exposes the total as getSize rather than getTotalBytes.
             return scpTransferProgressEvent.getSize();
        } else if (sftpProgressEvent != null) {
             return sftpProgressEvent.getTotalBytes();
        } else if (ftpProgressEvent != null) {
            return ftpProgressEvent.getTotalBytes();
        }
        return -1;
    }

    /**
     * Returns the number of bytes transferred from the file.
     * Used to give an indication of transfer progress.
     * @return bytes transferred, -1 if no event is set
     */
    public long getTransferredBytes() {
        // -1 again marks a wrapper built from null. SCP uses getTransferredBytes; SFTP and FTP use
        // getBytes.
        if (scpTransferProgressEvent != null) {
            return scpTransferProgressEvent.getTransferredBytes();
        } else if (sftpProgressEvent != null) {
            return sftpProgressEvent.getBytes();
        } else if (ftpProgressEvent != null) {
            return ftpProgressEvent.getBytes();
        }
        return -1;
    }
}
