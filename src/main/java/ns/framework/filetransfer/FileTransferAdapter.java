package ns.framework.filetransfer;

import com.elrorio.inet.ftp.FtpChangeDirEvent;
import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpConnectedEvent;
import com.elrorio.inet.ftp.FtpConnectionLostEvent;
import com.elrorio.inet.ftp.FtpCreateDirEvent;
import com.elrorio.inet.ftp.FtpDeleteDirEvent;
import com.elrorio.inet.ftp.FtpDeleteFileEvent;
import com.elrorio.inet.ftp.FtpDisconnectedEvent;
import com.elrorio.inet.ftp.FtpDownloadEvent;
import com.elrorio.inet.ftp.FtpListingEvent;
import com.elrorio.inet.ftp.FtpProgressEvent;
import com.elrorio.inet.ftp.FtpRenameFileEvent;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.ftp.FtpUploadEvent;
import com.elrorio.inet.scp.events.ScpConnectedEvent;
import com.elrorio.inet.scp.events.ScpDisconnectedEvent;
import com.elrorio.inet.scp.events.ScpFileDownloadedEvent;
import com.elrorio.inet.scp.events.ScpFileUploadedEvent;
import com.elrorio.inet.scp.events.ScpTransferProgressEvent;
import com.elrorio.inet.sftp.events.SftpChangeDirEvent;
import com.elrorio.inet.sftp.events.SftpConnectedEvent;
import com.elrorio.inet.sftp.events.SftpCreateDirEvent;
import com.elrorio.inet.sftp.events.SftpDeleteDirEvent;
import com.elrorio.inet.sftp.events.SftpDeleteFileEvent;
import com.elrorio.inet.sftp.events.SftpDisconnectedEvent;
import com.elrorio.inet.sftp.events.SftpDownloadEvent;
import com.elrorio.inet.sftp.events.SftpListingEvent;
import com.elrorio.inet.sftp.events.SftpProgressEvent;
import com.elrorio.inet.sftp.events.SftpRenameFileEvent;
import com.elrorio.inet.sftp.events.SftpUploadEvent;

/**
 * This is transfer adapter class to provide the default implementation of file transfer listeners
 */
public class FileTransferAdapter implements IFileTransferListener {
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.scp.events.ScpEventListener#connected(com.elrorio.inet.scp.events.ScpConnectedEvent)
     */
    public void connected(ScpConnectedEvent event) {
        // Each protocol-specific callback wraps its event and forwards it to the common overload.
        // A subclass can override connected(FileTransferConnectedEvent) once and receive SCP, SFTP
        // and FTP connections alike. Overriding this protocol-specific method instead skips that
        // forwarding for SCP.
        connected(new FileTransferConnectedEvent(event));
    }
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.sftp.events.SftpListener#connected(com.elrorio.inet.sftp.events.SftpConnectedEvent)
     */
    public void connected(SftpConnectedEvent event) {
        // Overload resolution on the static type of event picks the SFTP constructor, so only the
        // SFTP field of the wrapper is set.
        connected(new FileTransferConnectedEvent(event));
    }
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#connected(com.elrorio.inet.ftp.FtpConnectedEvent)
     */
    public void connected(FtpConnectedEvent event) {
        // Only connected, disconnected and progress are forwarded this way. Every other callback
        // in this class is an empty no-op and must be overridden in its protocol-specific form.
        connected(new FileTransferConnectedEvent(event));
    }
    /**
     * File transfer connection handler 
     * @param event File transfer connection event
     * @see IFileTransfer#addFileTransferListener(IFileTransferListener) listener to register the file transfer
     */
    public void connected(FileTransferConnectedEvent event) { }
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.scp.events.ScpEventListener#disconnected(com.elrorio.inet.scp.events.ScpDisconnectedEvent)
     */
    public void disconnected(ScpDisconnectedEvent event) {
        // The SCP wrapper reads the host name through getHost, while the SFTP and FTP wrappers
        // read getHostname.
        disconnected(new FileTransferDisconnectedEvent(event));
    }
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.sftp.events.SftpListener#disconnected(com.elrorio.inet.sftp.events.SftpDisconnectedEvent)
     */
    public void disconnected(SftpDisconnectedEvent event) {
        // Forwarded to the common disconnected handler; overriding this method instead bypasses it
        // for SFTP only.
        disconnected(new FileTransferDisconnectedEvent(event));
    }
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#disconnected(com.elrorio.inet.ftp.FtpDisconnectedEvent)
     */
    public void disconnected(FtpDisconnectedEvent event) {
        // FTP disconnects reach the common handler here. connectionLost is a separate FTP callback
        // and is not forwarded.
        disconnected(new FileTransferDisconnectedEvent(event));
    }
    /**
     * File disconnection handler
     * @param event File transfer disconnected event
     * @see IFileTransfer#addFileTransferListener(IFileTransferListener) listener to register the file transfer
     */
    public void disconnected(FileTransferDisconnectedEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.scp.events.ScpEventListener#progress(com.elrorio.inet.scp.events.ScpTransferProgressEvent)
     */
    public void progress(ScpTransferProgressEvent event) {
        // SCP progress exposes the file name, total size and transferred bytes through the
        // wrapper.
        progress(new FileTransferProgressEvent(event));
    }
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.sftp.events.SftpListener#progress(com.elrorio.inet.sftp.events.SftpProgressEvent)
     */
    public void progress(SftpProgressEvent event) {
        // SFTP progress maps getBytes to transferred bytes and getTotalBytes to total size.
        progress(new FileTransferProgressEvent(event));
    }
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#progress(com.elrorio.inet.ftp.FtpProgressEvent)
     */
    public void progress(FtpProgressEvent event) {
        // FTP progress wrappers report a null file name, so listeners must not rely on getFileName
        // for FTP transfers. Byte counts are still available.
        progress(new FileTransferProgressEvent(event));
    }
    /**
     * Progress notifier while transferring data
     * @param event File transfer progress event
     * @see IFileTransfer#addFileTransferListener(IFileTransferListener) listener to register the file transfer
     */
    public void progress(FileTransferProgressEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.scp.events.ScpEventListener#download(com.elrorio.inet.scp.events.ScpFileDownloadedEvent)
     */
    public void download(ScpFileDownloadedEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.sftp.events.SftpListener#download(com.elrorio.inet.sftp.events.SftpDownloadEvent)
     */
    public void download(SftpDownloadEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#download(com.elrorio.inet.ftp.FtpDownloadEvent)
     */
    public void download(FtpDownloadEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.scp.events.ScpEventListener#upload(com.elrorio.inet.scp.events.ScpFileUploadedEvent)
     */
    public void upload(ScpFileUploadedEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.sftp.events.SftpListener#upload(com.elrorio.inet.sftp.events.SftpUploadEvent)
     */
    public void upload(SftpUploadEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#upload(com.elrorio.inet.ftp.FtpUploadEvent)
     */
    public void upload(FtpUploadEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.sftp.events.SftpListener#dirListing(com.elrorio.inet.sftp.events.SftpListingEvent)
     */
    public void dirListing(SftpListingEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#listing(com.elrorio.inet.ftp.FtpListingEvent)
     */
    public void listing(FtpListingEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.sftp.events.SftpListener#deleteDir(com.elrorio.inet.sftp.events.SftpDeleteDirEvent)
     */
    public void deleteDir(SftpDeleteDirEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#deleteDir(com.elrorio.inet.ftp.FtpDeleteDirEvent)
     */
    public void deleteDir(FtpDeleteDirEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.sftp.events.SftpListener#deleteFile(com.elrorio.inet.sftp.events.SftpDeleteFileEvent)
     */
    public void deleteFile(SftpDeleteFileEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#deleteFile(com.elrorio.inet.ftp.FtpDeleteFileEvent)
     */
    public void deleteFile(FtpDeleteFileEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.sftp.events.SftpListener#renameFile(com.elrorio.inet.sftp.events.SftpRenameFileEvent)
     */
    public void renameFile(SftpRenameFileEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#renameFile(com.elrorio.inet.ftp.FtpRenameFileEvent)
     */
    public void renameFile(FtpRenameFileEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.sftp.events.SftpListener#createDir(com.elrorio.inet.sftp.events.SftpCreateDirEvent)
     */
    public void createDir(SftpCreateDirEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#createDir(com.elrorio.inet.ftp.FtpCreateDirEvent)
     */
    public void createDir(FtpCreateDirEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.sftp.events.SftpListener#changeDir(com.elrorio.inet.sftp.events.SftpChangeDirEvent)
     */
    public void changeDir(SftpChangeDirEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#changeDir(com.elrorio.inet.ftp.FtpChangeDirEvent)
     */
    public void changeDir(FtpChangeDirEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#commandSent(com.elrorio.inet.ftp.FtpCommandEvent)
     */
    public void commandSent(FtpCommandEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#responseReceived(com.elrorio.inet.ftp.FtpResponseEvent)
     */
    public void responseReceived(FtpResponseEvent event) { /* nothing to implement */}
    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.ftp.FtpListener#connectionLost(com.elrorio.inet.ftp.FtpConnectionLostEvent)
     */
    public void connectionLost(FtpConnectionLostEvent event) { /* nothing to implement */}
}
