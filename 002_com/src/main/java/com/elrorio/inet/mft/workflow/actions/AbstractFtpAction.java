/*
 * Base for actions that talk to an FTP or FTPS server. It builds an Ftp client that reports back
 * to this action as listener, and republishes each finished upload and download as an external
 * file event carrying the action's domain, host and port. All other FTP callbacks do nothing.
 * Subclasses call createFtp and then setTransferMode before transferring.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpChangeDirEvent;
import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpConnectedEvent;
import com.elrorio.inet.ftp.FtpConnectionLostEvent;
import com.elrorio.inet.ftp.FtpCreateDirEvent;
import com.elrorio.inet.ftp.FtpDeleteDirEvent;
import com.elrorio.inet.ftp.FtpDeleteFileEvent;
import com.elrorio.inet.ftp.FtpDisconnectedEvent;
import com.elrorio.inet.ftp.FtpDownloadEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FtpListener;
import com.elrorio.inet.ftp.FtpListingEvent;
import com.elrorio.inet.ftp.FtpProgressEvent;
import com.elrorio.inet.ftp.FtpRenameFileEvent;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.ftp.FtpUploadEvent;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;

public abstract class AbstractFtpAction extends AbstractRemoteAction implements FtpListener {

    public void connected(FtpConnectedEvent event) {
    }

    public void disconnected(FtpDisconnectedEvent event) {
    }

    public void deleteDir(FtpDeleteDirEvent event) {
    }

    public void deleteFile(FtpDeleteFileEvent event) {
    }

    public void renameFile(FtpRenameFileEvent event) {
    }

    public void createDir(FtpCreateDirEvent event) {
    }

    public void changeDir(FtpChangeDirEvent event) {
    }

    public void upload(FtpUploadEvent event) {
        // The source is read as Ftp when it is one and otherwise as Ftps; the local path joins
        // that client's local directory with the reported filename.
        String localPath = event.getSource() instanceof Ftp
                ? new File(((Ftp)event.getSource()).getLocalDir(),
                           event.getFilename()).getAbsolutePath()
                : new File(((Ftps)event.getSource()).getLocalDir(),
                           event.getFilename()).getAbsolutePath();
        new ExternalFileUploadEvent(domain, hostname, port,
                                    event.getFilename(),
                                    localPath, event.getSize(),
                                    false).fire();
    }

    public void download(FtpDownloadEvent event) {
        String filename = event.getFilename();
        // Only the last path element is reported, and a null or invalid name becomes an empty
        // string; e.g. "in/a.csv" is reported as "a.csv", while with local dir "/tmp" the local
        // path built next is "/tmp/in/a.csv" from the unstripped name.
        filename = StringTools.isValidString(filename) ? new File(filename).getName() : "";
        String localPath = event.getSource() instanceof Ftp
                ? new File(((Ftp)event.getSource()).getLocalDir(),
                           event.getFilename()).getAbsolutePath()
                : new File(((Ftps)event.getSource()).getLocalDir(),
                           event.getFilename()).getAbsolutePath();
        new ExternalFileDownloadEvent(domain, hostname, port, filename,
                                      localPath, event.getSize(), false).fire();
    }

    public void progress(FtpProgressEvent event) {
    }

    public void listing(FtpListingEvent event) {
    }

    public void commandSent(FtpCommandEvent event) {
    }

    public void responseReceived(FtpResponseEvent event) {
    }

    public void connectionLost(FtpConnectionLostEvent event) {
    }

    /**
     * Registering this action as listener routes the upload and download callbacks above to it;
     * debug output is turned on only when createDebugStream returns a stream.
     */
    protected Ftp createFtp() throws IOException {
        Ftp ftp = new Ftp(hostname, username, password, port);
        ftp.addFtpListener(this);

        PrintStream stream = createDebugStream();
        if (stream != null) {
            ftp.setDebug(true);
            ftp.setDebugStream(stream);
        }
        return ftp;
    }

    protected void setTransferMode(Ftp ftp) throws FtpException {
        // Any transfer mode other than ascii, binary or auto leaves the client's mode unchanged.
        if ("ascii".equals(transferMode))
            ftp.setAscii();
        else if ("binary".equals(transferMode))
            ftp.setBinary();
        else if ("auto".equals(transferMode))
            ftp.setAuto(true);
    }

    /**
     * Returns true when the listing holds nothing but "." and "..", including an empty listing;
     * e.g. ".", "..", "a.txt" returns false on reaching "a.txt". The enumeration is consumed as it
     * is read.
     */
    public boolean isEmptyDir(Enumeration enumeration) throws Exception {
        while (enumeration.hasMoreElements()) {
            String filename = ((FtpFile)enumeration.nextElement()).getFilename();
            if (!filename.equals(".") && !filename.equals(".."))
                return false;
        }
        return true;
    }
}
