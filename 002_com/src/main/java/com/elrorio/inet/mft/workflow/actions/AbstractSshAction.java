/*
 * Base for SSH-based actions: it holds an optional private key file and its password, and turns
 * host, port, user, password and key into SshParameters. It builds Sftp clients from those
 * parameters with this action as listener. Finished SFTP uploads and downloads are republished as
 * external file events carrying host, port, file name, absolute local path and size. All other
 * SFTP callbacks do nothing.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.events.SftpChangeDirEvent;
import com.elrorio.inet.sftp.events.SftpConnectedEvent;
import com.elrorio.inet.sftp.events.SftpCreateDirEvent;
import com.elrorio.inet.sftp.events.SftpDeleteDirEvent;
import com.elrorio.inet.sftp.events.SftpDeleteFileEvent;
import com.elrorio.inet.sftp.events.SftpDisconnectedEvent;
import com.elrorio.inet.sftp.events.SftpDownloadEvent;
import com.elrorio.inet.sftp.events.SftpListener;
import com.elrorio.inet.sftp.events.SftpListingEvent;
import com.elrorio.inet.sftp.events.SftpProgressEvent;
import com.elrorio.inet.sftp.events.SftpRenameFileEvent;
import com.elrorio.inet.sftp.events.SftpUploadEvent;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractSshAction extends AbstractRemoteAction implements SftpListener {
    /**
     * Path to a private key file; when it is null or not a valid string, no key is added to the
     * SSH parameters.
     */
    protected String privateKeyFile;
    /**
     * Used only together with privateKeyFile and handed over as set, null included.
     */
    protected String privateKeyFilePassword;

    public String getPrivateKeyFile() {
        return privateKeyFile;
    }

    public void setPrivateKeyFile(String privateKeyFile) {
        this.privateKeyFile = privateKeyFile;
    }

    public String getPrivateKeyFilePassword() {
        return privateKeyFilePassword;
    }

    public void setPrivateKeyFilePassword(String privateKeyFilePassword) {
        this.privateKeyFilePassword = privateKeyFilePassword;
    }

    public void connected(SftpConnectedEvent event) {
    }

    public void disconnected(SftpDisconnectedEvent event) {
    }

    public void download(SftpDownloadEvent event) {
        // Size comes from getFilesize here; the local path joins the Sftp client's local directory
        // with the file name.
        new ExternalFileDownloadEvent(domain, hostname, port, event.getFilename(),
                new File(event.getSource().getLocalDir(), event.getFilename()).getAbsolutePath(),
                event.getFilesize(), false).fire();
    }

    public void upload(SftpUploadEvent event) {
        new ExternalFileUploadEvent(domain, hostname, port, event.getFilename(),
                new File(event.getSource().getLocalDir(), event.getFilename()).getAbsolutePath(),
                event.getFilesize(), false).fire();
    }

    public void progress(SftpProgressEvent event) {
    }

    public void dirListing(SftpListingEvent event) {
    }

    public void deleteDir(SftpDeleteDirEvent event) {
    }

    public void deleteFile(SftpDeleteFileEvent event) {
    }

    public void renameFile(SftpRenameFileEvent event) {
    }

    public void createDir(SftpCreateDirEvent event) {
    }

    public void changeDir(SftpChangeDirEvent event) {
    }

    protected Sftp createSftp() throws IOException {
        Sftp sftp = new Sftp(getSshParameters());
        // Registers this action so the download and upload callbacks above receive this client's
        // events; debug output is turned on only when createDebugStream returns a stream.
        sftp.addSftpListener(this);

        PrintStream stream = createDebugStream();
        if (stream != null) {
            sftp.setDebug(true);
            sftp.setDebugStream(stream);
        }
        return sftp;
    }

    protected void setTransferMode(Sftp sftp) {
        // Unlike the FTP variants this declares no exception; any mode other than ascii, binary or
        // auto leaves the client's mode unchanged.
        if ("ascii".equals(transferMode))
            sftp.setAscii();
        else if ("binary".equals(transferMode))
            sftp.setBinary();
        else if ("auto".equals(transferMode))
            sftp.setAuto(true);
    }

    protected SshParameters getSshParameters() {
        SshParameters parameters = new SshParameters(hostname, port, username, password);
        // The key is attached only when the path is a valid string; e.g. with privateKeyFile null
        // the parameters carry just host, port, username and password.
        if (StringTools.isValidString(privateKeyFile))
            parameters.setPrivateKey(new File(privateKeyFile), privateKeyFilePassword);
        return parameters;
    }
}
