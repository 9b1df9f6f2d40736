/*
 * Deletes a remote directory over FTPS in one of two ways. With Recursive on, a single deleteDir
 * call asks for recursion. With Recursive off, only the plain files inside are removed, and then
 * the directory itself if nothing is left. execute picks the path, and deleteDirectoryContents
 * handles the non-recursive case, reporting through the directoryKept field whether leftover
 * entries blocked the removal. That field is reset at the start of each run and read afterwards to
 * choose the result message; the connection and the debug stream are closed in a finally block on
 * every path.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class FtpsDeleteDirectoryAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = "Deletes remote directory and contents from FTP server using FTPS (FTP over SSL).";
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String remoteDirectory;
    private boolean recursive;
    /**
     * Set when entries remain after the files were removed. execute resets it so that a previous
     * run cannot affect the message.
     */
    private boolean directoryKept;

    public FtpsDeleteDirectoryAction() {
        // Defaults to true, which matches the BooleanField default declared for Recursive.
        recursive = true;
    }

    static {
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor("Hostname", true),
                new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor("Username", true),
                new PropertyDescriptor("Password", true, new PasswordField()),
                new PropertyDescriptor("RemoteDirectory", true),
                new PropertyDescriptor("ConnectionType", true,
                        new ChoiceField(new String[]{"auth ssl", "auth tls", "implicit ssl"})),
                new PropertyDescriptor("Recursive", true, new BooleanField(true)),
                new PropertyDescriptor("DebugFile", false, new FileField()),
                FtpsDeleteDirectoryAction.LOG_ACTION_DESCRIPTOR
        };
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return FtpsDeleteDirectoryAction.DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return FtpsDeleteDirectoryAction.DESCRIPTION;
    }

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

    @Override
    protected void execute() throws Exception {

        directoryKept = false;
        Ftps ftps = createFtps();
        try {
            ftps.connect();
            if (recursive) {
                ftps.deleteDir(remoteDirectory, recursive);
            }
            else {
                // The starting directory is saved so the code can return to it before deleting,
                // because remoteDirectory is passed again as the path to delete.
                String currentDir = ftps.getDir();
                ftps.setDir(remoteDirectory);
                // isEmptyDir checks the listing of remoteDirectory itself, which is now the
                // working directory.
                if (!isEmptyDir(ftps.getDirListing())) {
                    deleteDirectoryContents(ftps, currentDir);
                }
                else {
                    ftps.setDir(currentDir);
                    // recursive is false on this branch, so only the empty directory is removed.
                    ftps.deleteDir(remoteDirectory, recursive);
                }
            }
            if (directoryKept) {
                this.resultMessage = "directory " + remoteDirectory + " has not been deleted because it contains subdirectories";
            }
            else {
                this.resultMessage = "directory " + remoteDirectory + " has been deleted";
            }
        }
        finally {
            ftps.disconnect();
            IOTools.close(ftps.getDebugStream());
        }
    }

    private void deleteDirectoryContents(Ftps ftps, String currentDir) throws Exception {

        // Only entries that are not directories are deleted; subdirectories and their contents are
        // left in place.
        Enumeration dirListing = ftps.getDirListing();
        while (dirListing.hasMoreElements()) {
            FtpFile file = (FtpFile) dirListing.nextElement();
            if (!file.isDirectory()) {
                ftps.deleteFile(file.getFilename());
            }
        }
        // The listing is fetched again because the earlier enumeration predates the deletions;
        // anything still listed now prevents the directory from being removed.
        if (isEmptyDir(ftps.getDirListing())) {
            ftps.setDir(currentDir);
            // recursive is false here as well, since this method is reached only from the
            // non-recursive branch.
            ftps.deleteDir(remoteDirectory, recursive);
        }
        else {
            // The directory stays and the working directory remains inside it; execute then
            // reports that subdirectories prevented the deletion.
            directoryKept = true;
        }
    }
}
