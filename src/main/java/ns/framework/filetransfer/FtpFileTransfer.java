/*
 * Implements the file transfer interface over one FTP client, created with the given host,
 * credentials and a fixed timeout. Each remote operation is passed to the client, and any failure
 * is rethrown as a plain Exception built by getException. connect must run first, because it
 * creates the browsedDirs stack inherited from FileTransfer and puts the starting directory on it.
 * After that, every setDir, setDirUp, upload, download or lookup pushes the directory reached, and
 * setDirBack in the base class pops back through these entries.
 */
package ns.framework.filetransfer;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.UnixParser;

import java.io.File;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Stack;

class FtpFileTransfer extends FileTransfer implements IFileTransfer {

    /**
     * The client is created once in the constructor and every operation goes through it, so one
     * instance serves one host and one login.
     */
    private Ftp ftp;
    /**
     * Fallback text used by getException when the caught exception has no message of its own.
     */
    private static final String STR_FTP_ERROR = "FTP Error: There could be network connectivity issue.";
    /**
     * Timeout handed to the client in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final int CONNECT_TIME_OUT = 5 * 60 * 1000; // 5 minutes


    /**
     * Initialize FTP
     *
     * @param hostName
     *            Host name of the machine to connect to.
     * @param userId
     *            User name to login to the host machine.
     * @param password
     *            Password associated with the user id.
     */
    FtpFileTransfer(final String hostName, final String userId, final String password) {
        ftp = new Ftp(hostName, userId, password);
        // The timeout is set here, before connect can be called, so the value is already in place
        // when connecting.
        ftp.setTimeout(CONNECT_TIME_OUT);
    }

    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#connect()
     */
    @Override
    public void connect() throws Exception {
        try {
            ftp.connect();
            // When the client has chosen its stock UnixParser, it is swapped for NsUnixParser so
            // Unix-style listings go through that class; any other parser is kept.
            if (ftp.getFtpFileParser() instanceof UnixParser) {
                ftp.setFtpFileParser(new NsUnixParser());
            }
            // Passive mode and binary type are applied only after the connection succeeds, and
            // again on every connect.
            ftp.setPassive(true);
            ftp.setBinary();
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
        // The stack is created only after a successful connect. A failed connect leaves an earlier
        // stack as it was, and a reconnect drops the old history.
        browsedDirs = new Stack<Object>();
        // The starting directory becomes the bottom entry, which setDirBack never pops because it
        // needs at least two entries.
        browsedDirs.push(getDir());
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#makeDir(java.lang.String)
     */
    @Override
    public void makeDir(final String remoteDir) throws Exception {
        try {
            ftp.makeDir(remoteDir);
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#makeDirRecursive(java.lang.String)
     */
    @Override
    public void makeDirRecursive(final String remoteDir) throws Exception {
        try {
            ftp.makeDirRecursive(remoteDir);
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#getDirListing(java.lang.String)
     */
    @SuppressWarnings("unchecked")
    @Override
    public Enumeration<Object> getDirListing(final String filter) throws Exception {
        try {
            // A filter of "*" is passed to the client as an empty string; any other filter is
            // passed unchanged.
            String nsFilter = filter.equals("*") ? "" : filter;
            Enumeration<Object> ftpFileList = ftp.getDirListing(nsFilter);
            ArrayList<Object> remoteFileList = new ArrayList<Object>();
            while (ftpFileList.hasMoreElements()) {
                // Each raw FtpFile entry is wrapped in NsFtpFile, which is why the lookup methods
                // below can cast list elements to NsFtpFile.
                remoteFileList.add(new NsFtpFile((FtpFile)ftpFileList.nextElement()));
            }
            // The result is copied into a list, so callers get a complete snapshot that no longer
            // depends on the client's enumeration.
            return Collections.enumeration(remoteFileList);
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#getDir()
     */
    @Override
    public String getDir() throws Exception {
        try {
            return ftp.getDir();
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#setDir(java.lang.String)
     */
    @Override
    public void setDir(final String remoteDir) throws Exception {
        try {
            ftp.setDir(remoteDir);
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
        // Only reached when the change succeeds. It stores the path getDir reports afterwards, not
        // the argument as given, and it needs browsedDirs, so connect must have run.
        browsedDirs.push(getDir());
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#setDirUp()
     */
    @Override
    public void setDirUp() throws Exception {
        try {
            ftp.setDirUp();
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
        // As in setDir, the new current directory is pushed so that setDirBack can undo a move up.
        browsedDirs.push(getDir());
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#setLocalDir(java.lang.String)
     */
    @Override
    public void setLocalDir(final String localDir) {
        // The path is only wrapped in a File; nothing here checks that the directory exists.
        ftp.setLocalDir(new File(localDir));
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#deleteFile(java.lang.String)
     */
    @Override
    public void deleteFile(final String remoteFile) throws Exception {
        try {
            ftp.deleteFile(remoteFile);
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#renameFile(java.lang.String,
     * java.lang.String)
     */
    @Override
    public void renameFile(final String remoteFile,
                           final String newFile) throws Exception {
        try {
            ftp.renameFile(remoteFile, newFile);
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#upload(java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void upload(final String localDir,
                       final String localFile,
                       final String remoteDir,
                       final String remoteFile) throws Exception {
        try {
            // Both the local and the remote directory are changed before the transfer, so the
            // session stays in remoteDir afterwards and that path is added to browsedDirs.
            setLocalDir(localDir);
            setDir(remoteDir);
            ftp.upload(localFile, remoteFile, false);
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            // A failure already converted inside setDir arrives here as a plain Exception and is
            // wrapped again with its message unchanged.
            throw getException(e);
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#upload(byte[], java.lang.String,
     * java.lang.String)
     */
    @Override
    public void upload(byte[] data, final String remoteDir, final String remoteFile) throws Exception {
        try {
            // The session moves to remoteDir and pushes it onto the history before the bytes are
            // sent.
            setDir(remoteDir);
            ftp.upload(data, remoteFile, false);
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#download(java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void download(final String remoteDir,
                         final String remoteFile,
                         final String localDir,
                         final String localFile) throws Exception {
        try {
            setLocalDir(localDir);
            // The session moves to remoteDir and pushes it onto the history before the file is
            // fetched into localDir.
            setDir(remoteDir);
            ftp.download(localFile, remoteFile);
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#download(java.io.OutputStream,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void download(final OutputStream out,
                         final String remoteDir,
                         final String remoteFile) throws Exception {
        try {
            // The current remote directory changes as a side effect; the stream is passed to the
            // client and not closed here.
            setDir(remoteDir);
            ftp.download(out, remoteFile);
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#changePermission(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void changePermission(final String remoteDir,
                                 final String remoteFile,
                                 final String permissions) throws Exception {
        // Changes to remoteDir, which pushes it onto the history, then lists with remoteFile as
        // the filter; only the first entry returned is examined.
        setDir(remoteDir);
        Enumeration<Object> enumeration = getDirListing(remoteFile);
        if (enumeration.hasMoreElements()) {
            NsFtpFile file = (NsFtpFile)enumeration.nextElement();
            // Directories are skipped. The permissions go to the NsFtpFile wrapper built for this
            // listing, whose setPermission replaces its entry with an updated copy.
            if (!file.isDirectory()) {
                file.setPermission(permissions);
            }
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#setOwner(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void setOwner(final String remoteDir,
                         final String remoteFile,
                         final String uid) throws Exception {
        setDir(remoteDir);
        Enumeration<Object> enumeration = getDirListing(remoteFile);
        if (enumeration.hasMoreElements()) {
            // The cast is needed because setOwner belongs to NsFtpFile and not to IRemoteFile.
            NsFtpFile file = (NsFtpFile)enumeration.nextElement();
            if (!file.isDirectory()) {
                file.setOwner(uid);
            }
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#isRemoteFile(java.lang.String,
     * java.lang.String)
     */
    @Override
    public boolean isRemoteFile(final String remoteDir, final String remoteFile) throws Exception {
        // Returns true only when the filtered listing yields an entry and that first entry is not
        // a directory. An empty listing or a directory gives false, and the session is left in
        // remoteDir.
        setDir(remoteDir);
        Enumeration<Object> enumeration = getDirListing(remoteFile);
        if (enumeration.hasMoreElements()) {
            if (!((NsFtpFile)enumeration.nextElement()).isDirectory()) {
                return true;
            }
        }
        return false;
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#isRemoteDirectory(java.lang.String)
     */
    @Override
    public boolean isRemoteDirectory(final String remoteDir) throws Exception {
        setDir(remoteDir);
        // Returns true whenever setDir succeeds. When the directory cannot be entered, the
        // exception from setDir propagates instead of a false result.
        return true;
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#isConnected()
     */
    @Override
    public boolean isConnected() {
        return ftp.isConnected();
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#addFileTransferListener(
     * ns.framework.filetransfer.IFileTransferListener)
     */
    @Override
    public void addFileTransferListener(IFileTransferListener listener) {
        // IFileTransferListener extends FtpListener, so it is registered directly.
        // FileTransferAdapter maps the FTP connect, disconnect and progress callbacks to the
        // common event types.
        ftp.addFtpListener(listener);
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#noop()
     */
    @Override
    public String noop() throws Exception {
        try {
            // Returns the server reply to the no-op command, as given by the client.
            return ftp.noop();
        } catch (FtpException fe) {
            throw getException(fe);
        } catch (Exception e) {
            throw getException(e);
        }
    }
    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#disconnect()
     */
    @Override
    public void disconnect() {
        // Interrupts any operation in progress before disconnecting. browsedDirs is not cleared;
        // the next connect replaces it.
        ftp.interrupt();
        ftp.disconnect();
    }
    
    /**
     * Converts every failure into a plain Exception with no cause attached. An FtpException
     * wrapping UnknownHostException becomes "FTP Error: Unknown Host"; otherwise the original
     * message is kept, or STR_FTP_ERROR is used when that message is null.
     */
    private Exception getException(Exception e) {
        String message = STR_FTP_ERROR;
        if (e instanceof FtpException &&
            ((FtpException)e).getException() instanceof UnknownHostException) {
            return new Exception("FTP Error: Unknown Host");
        }
        if (e.getMessage() != null) {
            message = e.getMessage();
        }
        return new Exception(message);
        
    }
}
