package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

/**
 * SftpDirDownloadAction connects to an ssh/sftp server and downloads
 * the specified remote directory to the local directory.
 */
public class SftpDirDownloadAction
        extends AbstractSshAction {
    
    private static final String DESCRIPTION = decode(prepare(""));
    
    private static final String[] STRINGS = new String[]{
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
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), false,
                    new ChoiceField(new String[]{decode(prepare("")), decode(prepare("")), decode(prepare(""))})),
            new PropertyDescriptor(decode(prepare("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decode(prepare("")), true, new IntegerField(60)),
            new PropertyDescriptor(decode(prepare("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    
    
    private String localDirectory;
    private String remoteDirectory;
    private int retryLimit;
    
    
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
     * sets the target local directory
     *
     * @param localDirectory
     */
    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }
    
    
    /**
     * returns the target local directory
     *
     * @return target local directory
     */
    public String getLocalDirectory() {
        return localDirectory;
    }
    
    
    /**
     * sets the remote directory to download
     */
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }
    
    
    /**
     * returns the remote directory to download
     */
    public String getRemoteDirectory() {
        return remoteDirectory;
    }
    
    
    /**
     * sets retry limit - number of times a failed connection or transfer is retried
     *
     * @param retryLimit
     */
    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }
    
    
    /**
     * returns the retry limit
     *
     * @return retry limit
     */
    public int getRetryLimit() {
        return retryLimit;
    }
    
    
    /**
     * Connects to the server and downloads the remote directory.
     *
     * @throws Exception if an error occurs
     */
    @Override
    protected void execute()
            throws Exception {
        
        Sftp sftp = createSftp();
        
        // Attempt to connect unless the retryLimit is exceeded
        for (int i = 0; i <= retryLimit; i++) {
            
            try {
                sftp.connect();
                break;
            } catch (Exception e) {
                
                if (i >= retryLimit) {
                    sftp.disconnect();
                    throw e;
                }//if
                
                Thread.sleep(retryInterval * 1000);
                
            }//try
            
            // stop retrying if the control flag is set
            if (AbstractRemoteAction.controlFlag != 0) {
                break;
            }//if
        }//for
        
        // download files from the remote server
        try {
            // set transfer mode
            initTransferMode(sftp);
            
            sftp.setLocalDir(new File(localDirectory));
            sftp.downloadDir(remoteDirectory, retryLimit, retryInterval);
            resultMessage = (STRINGS[1] +
                    remoteDirectory +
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
            chars[0] ^= 3;
        }
        return chars;
    }
    
    // unmasks the characters with a repeating five-value key
    private static String decode(char[] src) {
        char[] dst = src;
        for (int i = 0, length = dst.length; i < length; i++) {
            dst[i] ^= (char) (switch (i % 5) {
                case 0 -> 36;
                case 1 -> 116;
                case 2 -> 80;
                case 3 -> 72;
                case 4 -> 3;
                default -> 0;
            });
        }
        return new String(dst).intern();
    }
}
