package ns.framework.filetransfer;

import com.elrorio.inet.ftp.FtpConnectedEvent;
import com.elrorio.inet.scp.events.ScpConnectedEvent;
import com.elrorio.inet.sftp.events.SftpConnectedEvent;

/**
 * Holds exactly one protocol event; each constructor sets one field and leaves the other two null.
 */
public class FileTransferConnectedEvent {

    private ScpConnectedEvent scpConnectedEvent;
    private SftpConnectedEvent sftpConnectedEvent;
    private FtpConnectedEvent ftpConnectedEvent;

    /**
     * Constructs a file transfer connected event
     * @param scpConnectedEvent host information obtained from ScpConnectedEvent
     */
    public FileTransferConnectedEvent(ScpConnectedEvent scpConnectedEvent) {
        this.scpConnectedEvent = scpConnectedEvent;
    }
    /**
     * Constructs a file transfer connected event
     * @param sftpConnectedEvent host information obtained from SftpConnectedEvent
     */
    public FileTransferConnectedEvent(SftpConnectedEvent sftpConnectedEvent) {
        this.sftpConnectedEvent = sftpConnectedEvent;
    }
    /**
     * Constructs a file transfer connected event
     * @param ftpConnectedEvent host information obtained from FtpConnectedEvent
     */
    public FileTransferConnectedEvent(FtpConnectedEvent ftpConnectedEvent) {
        this.ftpConnectedEvent = ftpConnectedEvent;
    }
    /**
     * @return host name to which the file transfer is connected to
     */
    public String getHostName() {
        // Checks SCP, then SFTP, then FTP. Returns null only when the wrapped event itself was
        // null.
        if (scpConnectedEvent != null) {
            // SCP names this accessor getHost; the other two use getHostname.
            return scpConnectedEvent.getHost();
        } else if (sftpConnectedEvent != null) {
            return sftpConnectedEvent.getHostname();
        } else if (ftpConnectedEvent != null) {
            return ftpConnectedEvent.getHostname();
        }
        return null;
    }
}
