package ns.framework.filetransfer;

import com.elrorio.inet.ftp.FtpListener;
import com.elrorio.inet.scp.events.ScpEventListener;
import com.elrorio.inet.sftp.events.SftpListener;

/**
 * Listener for FTP/SCP/SFTP communication events. 
 * Single interface for all file transfer type.
 */
public interface IFileTransferListener extends
                        ScpEventListener, SftpListener, FtpListener {
}
