package ns.framework.filetransfer;

import com.elrorio.inet.ftp.FtpDisconnectedEvent;
import com.elrorio.inet.scp.events.ScpDisconnectedEvent;
import com.elrorio.inet.sftp.events.SftpDisconnectedEvent;

/**
 * Disconnect counterpart of FileTransferConnectedEvent: one protocol event is held, and the other
 * two fields stay null.
 */
public class FileTransferDisconnectedEvent {

    private ScpDisconnectedEvent scpDisconnectedEvent;
    private SftpDisconnectedEvent sftpDisconnectedEvent;
    private FtpDisconnectedEvent ftpDisconnectedEvent;

    /**
     * Constructs a file transfer disconnected event
     * @param scpDisconnectedEvent host information obtained from {@link ScpDisconnectedEvent}
     */
    public FileTransferDisconnectedEvent(ScpDisconnectedEvent scpDisconnectedEvent) {
        this.scpDisconnectedEvent = scpDisconnectedEvent;
    }
    /**
     * Constructs a file transfer disconnected event
     * @param sftpDisconnectedEvent host information obtained from {@link SftpDisconnectedEvent}
     */
    public FileTransferDisconnectedEvent(SftpDisconnectedEvent sftpDisconnectedEvent) {
        this.sftpDisconnectedEvent = sftpDisconnectedEvent;
    }
    /**
     * Constructs a file transfer disconnected event
     * @param ftpDisconnectedEvent host information obtained from {@link FtpDisconnectedEvent}
     */
    public FileTransferDisconnectedEvent(FtpDisconnectedEvent ftpDisconnectedEvent) {
        this.ftpDisconnectedEvent = ftpDisconnectedEvent;
    }
    /**
     * @return host name from which the file transfer was disconnected
     */
    public String getHostName() {
        // Same order as the connected event: SCP, SFTP, FTP. Returns null only if the wrapper was
        // constructed with a null event.
        if (scpDisconnectedEvent != null) {
            // SCP uses getHost; SFTP and FTP use getHostname.
            return scpDisconnectedEvent.getHost();
        } else if (sftpDisconnectedEvent != null) {
            return sftpDisconnectedEvent.getHostname();
        } else if (ftpDisconnectedEvent != null) {
            return ftpDisconnectedEvent.getHostname();
        }
        return null;
    }
}
