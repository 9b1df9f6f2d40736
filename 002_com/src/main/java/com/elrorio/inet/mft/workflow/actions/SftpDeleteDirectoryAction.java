/*
 * Deletes a directory on an SSH server over SFTP, either in one recursive call or, when Recursive
 * is false, by removing its plain files first and then the directory itself. execute connects
 * through the client from createSftp. The non-recursive path remembers the current remote
 * directory, moves into the target to inspect it and moves back before deleting. Both helpers read
 * the listing of whichever directory the client is currently in. The connection and debug stream
 * are released in finally.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class SftpDeleteDirectoryAction extends AbstractSshAction {

    private static final String DESCRIPTION = "Deletes remote directory and contents from SSH server using SFTP protocol.";
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor("Hostname", true),
            new PropertyDescriptor("Port", true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor("Username", true),
            new PropertyDescriptor("Password", true, new PasswordField()),
            new PropertyDescriptor("PrivateKeyFile", false, new FileField()),
            new PropertyDescriptor("PrivateKeyFilePassword", false, new PasswordField()),
            new PropertyDescriptor("RemoteDirectory", true),
            new PropertyDescriptor("Recursive", true, new BooleanField(true)),
            new PropertyDescriptor("DebugFile", false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    public PropertyDescriptor[]  getPropertyDescriptors(){
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    private String remoteDirectory;
    /**
     * Defaults to true here, matching the BooleanField(true) default in DESCRIPTORS.
     */
    private boolean recursive = true;

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    protected void execute() throws Exception {
        Sftp sftp  = createSftp();

        try {
            sftp.connect();
            if (recursive)
                sftp.deleteDir(remoteDirectory, recursive);
            else {
                // The starting directory is saved so the client can step back out of
                // remoteDirectory before deleting it, since deleteDir is given the same path that
                // setDir moved into.
                String dir = sftp.getDir();

                sftp.setDir(remoteDirectory);
                // A non-empty target goes through deleteDirectoryContents with the saved
                // directory; an empty one is deleted straight away after stepping back.
                if (!isEmptyDir(sftp.getDirListing()))
                    deleteDirectoryContents(sftp, dir);
                else {
                    sftp.setDir(dir);
                    sftp.deleteDir(remoteDirectory, recursive);
                }
            }

            resultMessage = new StringBuffer().append("the directory ")
                    .append(remoteDirectory).append(" has been deleted").toString();
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getDebugStream());
        }
    }

    /**
     * Deletes each non-directory entry of the current listing and leaves subdirectories alone. The
     * directory is then removed only if a fresh listing shows nothing but "." and "..". A target
     * holding a subfolder therefore keeps both the subfolder and itself, and the client stays
     * inside it.
     */
    private void deleteDirectoryContents(Sftp sftp,
                                         String dir) throws Exception {
        for (Enumeration dirListing = sftp.getDirListing(); dirListing.hasMoreElements();) {
            SftpFile file = (SftpFile) dirListing.nextElement();

            if (!file.isDirectory())
                sftp.deleteFile(file.getFilename());
        }

        if (isEmptyDir(sftp.getDirListing())) {
            sftp.setDir(dir);
            sftp.deleteDir(remoteDirectory, recursive);
        }
    }

    /**
     * Consumes the enumeration and returns false at the first name other than "." or "..". It
     * returns true when there is no such name, including for an empty listing.
     */
    private boolean isEmptyDir(Enumeration enumeration) throws Exception {
        while (enumeration.hasMoreElements()) {
            String filename = ((SftpFile) enumeration.nextElement()).getFilename();

            if (!filename.equals(".") && !filename.equals(".."))
                return false;
        }

        return true;
    }
}
