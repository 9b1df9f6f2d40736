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

public class SftpDeleteDirectoryAction
        extends AbstractSshAction {
    
    private static final String DESCRIPTION = decode(prepare(""));
    
    private static final String[] STRINGS = new String[]{
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };
    
    private static final PropertyDescriptor DESCRIPTORS[] = {
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), false, new PasswordField()),
            new PropertyDescriptor(decode(prepare("")), false, new FileField()),
            new PropertyDescriptor(decode(prepare("")), false, new PasswordField()),
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), true, new BooleanField(true)),
            new PropertyDescriptor(decode(prepare("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    
    
    private String remoteDirectory;
    private boolean recursive = true;
    
    
    /**
     * Get PropertyDescriptors for this class
     *
     * @return array of PropertyDescriptors
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }
    
    
    /**
     * return a description of this Action
     *
     * @return description to be displayed for this Action
     */
    public String getDescription() {
        return DESCRIPTION;
    }
    
    
    /**
     * Sets option to delete directories and subdirectories recursively.
     *
     * @param recursive
     */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }
    
    
    /**
     * indicates if directories should be removed recursively
     *
     * @return true if deletion recursive
     */
    public boolean isRecursive() {
        return recursive;
    }
    
    
    /**
     * sets remote directory to be deleted
     *
     * @param remoteDirectory
     */
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }
    
    
    /**
     * returns remote directory to be deleted
     *
     * @return remote directory to be deleted
     */
    public String getRemoteDirectory() {
        return remoteDirectory;
    }
    
    
    /**
     * Connects to the server and deletes the remote directory.
     *
     * @throws Exception if an error occurs
     */
    @Override
    protected void execute()
            throws Exception {
        boolean actionCancelled = AbstractRemoteAction.controlFlag != 0;
        
        Sftp sftp = createSftp();
        
        try {
            sftp.connect();
            
            if (recursive) {
                
                sftp.deleteDir(remoteDirectory, recursive);
                
            }//if
            if (!recursive || actionCancelled) {
                
                String currentDir = sftp.getDir();
                
                sftp.setDir(remoteDirectory);
                if (!isEmptyDir(sftp.getDirListing())) {
                    
                    deleteDirectoryContents(sftp, currentDir);
                    if (actionCancelled) {
                        
                        // change back to the previous dir and delete the directory
                        sftp.setDir(currentDir);
                        sftp.deleteDir(remoteDirectory, recursive);
                        
                    }//if
                } else {
                    
                    // directory is empty, so delete using current dir as context
                    sftp.setDir(currentDir);
                    sftp.deleteDir(remoteDirectory, recursive);
                }//if
            }//if
            resultMessage = (STRINGS[2] +
                    remoteDirectory +
                    STRINGS[1]);
        } finally {
            
            sftp.disconnect();
            IOTools.close(sftp.getDebugStream());
            
        }//try
    }
    
    
    /**
     * Deletes the files of the current directory and, if it is then empty,
     * the remote directory itself
     *
     * @param sftp
     * @param currentDir
     * @throws Exception
     */
    private void deleteDirectoryContents(Sftp sftp, String currentDir)
            throws Exception {
        boolean actionCanceled = AbstractRemoteAction.controlFlag != 0;
        
        Enumeration dirListing = sftp.getDirListing();
        
        while (dirListing.hasMoreElements()) {
            
            SftpFile f = (SftpFile) dirListing.nextElement();
            
            // only plain files are deleted, directories are skipped
            if (!f.isDirectory()) {
                sftp.deleteFile(f.getFilename());
            }//if
            
            if (actionCanceled) {
                break;
            }//if
        }//while
        
        // if remote directory is empty, then change dir to "current" and delete remote directory
        if (isEmptyDir(sftp.getDirListing())) {
            
            sftp.setDir(currentDir);
            sftp.deleteDir(remoteDirectory, recursive);
            
        }//if
    }
    
    
    /**
     * Returns true if the specified listing is empty
     *
     * @param dirListing
     * @return true if dirListing holds no entries other than ones with an empty or ignored name
     * @throws Exception
     */
    private boolean isEmptyDir(Enumeration dirListing)
            throws Exception {
        boolean actionCanceled = AbstractRemoteAction.controlFlag != 0;
        
        while (dirListing.hasMoreElements()) {
            
            SftpFile file = (SftpFile) dirListing.nextElement();
            String filename = file.getFilename();
            
            if (filename.equals("") || filename.equals(STRINGS[0])) {
                if (actionCanceled) {
                    break;
                }//if
                // ignored entry
                continue;
            }//if
            
            // not empty if any other entry is listed
            return false;
            
        }//while
        
        // is empty
        return true;
    }
    
    // masks the first character of a one-character string
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '[';
        }
        return chars;
    }
    
    // unmasks the characters with a repeating five-value key
    private static String decode(char[] src) {
        char[] dst = src;
        for (int i = 0, length = dst.length; i < length; i++) {
            dst[i] ^= (char) (switch (i % 5) {
                case 0 -> 60;
                case 1 -> 21;
                case 2 -> 42;
                case 3 -> 78;
                case 4 -> 91;
                default -> 0;
            });
        }
        return new String(dst).intern();
    }
}
