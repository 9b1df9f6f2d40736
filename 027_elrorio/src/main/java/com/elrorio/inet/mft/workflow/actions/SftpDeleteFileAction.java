package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

/**
 * A Sftp action to delete a remote file.
 */
public class SftpDeleteFileAction extends AbstractSshAction {
    
    private static final String DESCRIPTION = decode(prepare(""));
    
    private static final String[] STRINGS = new String[]{
            decode(prepare("")),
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
            new PropertyDescriptor(decode(prepare("")), false),
            new PropertyDescriptor(decode(prepare("")), true, new BooleanField(false)),
            new PropertyDescriptor(decode(prepare("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    
    
    private String fileName;
    private boolean regularExpression = false;
    private String remoteDirectory;
    
    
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
     * sets filename or regular expression
     *
     * @param fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    
    /**
     * returns filename or regular expression
     *
     * @return filename or regular expression
     */
    public String getFileName() {
        return fileName;
    }
    
    
    /**
     * sets flag indicating if file name is a regular expression
     *
     * @param regularExpression
     */
    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }
    
    
    /**
     * indicates if file name is a regular expression
     *
     * @return true if file name is a regular expression
     */
    public boolean isRegularExpression() {
        return regularExpression;
    }
    
    
    /**
     * sets the remote directory where file will be deleted
     *
     * @param remoteDirectory
     */
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }
    
    
    /**
     * returns the remote directory where file will be deleted
     *
     * @return the remote directory where file will be deleted
     */
    public String getRemoteDirectory() {
        return remoteDirectory;
    }
    
    
    /**
     * Connects to the server and deletes the file or the files matching the expression.
     *
     * @throws Exception if an error occurs
     */
    @Override
    protected void execute()
            throws Exception {
        
        Sftp sftp = createSftp();
        
        try {
            sftp.connect();
            
            if (StringTools.isValidString(remoteDirectory)) {
                sftp.setDir(remoteDirectory);
            }//if
            
            if (regularExpression) {
                sftp.mdelete(fileName);
                
                resultMessage = (STRINGS[3] +
                        fileName +
                        STRINGS[1]);
                
                if (AbstractRemoteAction.controlFlag == 0) {
                    return;
                }//if
            }//if
            
            sftp.deleteFile(fileName);
            resultMessage = (STRINGS[2] +
                    fileName +
                    STRINGS[0]);
        } finally {
            
            sftp.disconnect();
            IOTools.close(sftp.getDebugStream());
            
        }//try
    }
    
    // masks the first character of a one-character string
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'J';
        }
        return chars;
    }
    
    // unmasks the characters with a repeating five-value key
    private static String decode(char[] src) {
        char[] dst = src;
        for (int i = 0, length = dst.length; i < length; i++) {
            dst[i] ^= (char) (switch (i % 5) {
                case 0 -> 124;
                case 1 -> 9;
                case 2 -> 127;
                case 3 -> 104;
                case 4 -> 74;
                default -> 0;
            });
        }
        return new String(dst).intern();
    }
}
