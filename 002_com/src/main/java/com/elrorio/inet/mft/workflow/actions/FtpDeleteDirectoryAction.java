/*
 * Deletes a directory on an FTP server over one connection that execute opens and closes in its
 * finally block. With Recursive set, the whole tree is left to Ftp.deleteDir. Otherwise the code
 * changes into the directory, deletes only its plain files through deleteDirectoryContents, and
 * removes the directory itself only when its listing is then empty. Both paths return to the
 * starting directory before they call deleteDir with the configured path.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class FtpDeleteDirectoryAction extends AbstractFtpAction {
    private static final String DESCRIPTION = "Deletes remote directory and contents from FTP server.";
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor("Hostname", true), new PropertyDescriptor("Port", true, new IntegerField(21, 1, 0xFFFF, 1)), new PropertyDescriptor("Username", true), new PropertyDescriptor("Password", true, new PasswordField()), new PropertyDescriptor("RemoteDirectory", true), new PropertyDescriptor("Recursive", true, new BooleanField(true)), new PropertyDescriptor("DebugFile", false, new FileField()), LOG_ACTION_DESCRIPTOR};
    private String remoteDirectory;
    /**
     * Defaults to true, matching the BooleanField default given in DESCRIPTORS.
     */
    private boolean recursive = true;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return "Deletes remote directory and contents from FTP server.";
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isRecursive() {
        return this.recursive;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return this.remoteDirectory;
    }

    protected void execute() throws Exception {
        Ftp ftp = this.createFtp();
        try {
            ftp.connect();
            if (this.recursive) {
                ftp.deleteDir(this.remoteDirectory, this.recursive);
            } else {
                // The starting directory is saved so the configured path, which may be relative,
                // is resolved from the same place again before deleteDir.
                String originaldir = ftp.getDir();
                ftp.setDir(this.remoteDirectory);
                if (!isEmptyDir(ftp.getDirListing())) {
                    this.deleteDirectoryContents(ftp, originaldir);
                } else {
                    ftp.setDir(originaldir);
                    ftp.deleteDir(this.remoteDirectory, this.recursive);
                }
            }
            this.resultMessage = new StringBuffer().append("directory ").append(this.remoteDirectory).append(" has been deleted").toString();
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }

    private void deleteDirectoryContents(Ftp ftp, String dir) throws Exception {
        Enumeration dl = ftp.getDirListing();
        while (dl.hasMoreElements()) {
            FtpFile file = (FtpFile) dl.nextElement();
            // Subdirectories are skipped rather than deleted, which keeps this path non-recursive.
            if (file.isDirectory()) continue;
            ftp.deleteFile(file.getFilename());
        }
        // the directory itself goes only if no subdirectories remain
        if (isEmptyDir(ftp.getDirListing())) {
            // Moves back to the saved starting directory first, for the same relative-path reason
            // as in execute.
            ftp.setDir(dir);
            ftp.deleteDir(this.remoteDirectory, this.recursive);
        }
    }
}
