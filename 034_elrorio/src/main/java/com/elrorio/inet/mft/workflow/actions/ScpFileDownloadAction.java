package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.transfer.ScpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class ScpFileDownloadAction extends AbstractScpAction {
    private static final String DESCRIPTION;
    
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String remoteFile;
    private String localDirectory;
    private int retryLimit;

    private static final String[] strings;
    static {
		DESCRIPTION = decodeString(xorSeed(""));
    	strings = (new String[] { decodeString(xorSeed("")), decodeString(xorSeed("")) });
    	DESCRIPTORS = (new PropertyDescriptor[] {
            new PropertyDescriptor(decodeString(xorSeed("")), true),
            new PropertyDescriptor(decodeString(xorSeed("")), true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(decodeString(xorSeed("")), true),
            new PropertyDescriptor(decodeString(xorSeed("")), true, new PasswordField()),
            new PropertyDescriptor(decodeString(xorSeed("")), false, new FileField()),
            new PropertyDescriptor(decodeString(xorSeed("")), false, new PasswordField()),
            new PropertyDescriptor(decodeString(xorSeed("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeString(xorSeed("")), true),
            new PropertyDescriptor(decodeString(xorSeed("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decodeString(xorSeed("")), true, new IntegerField(60)),
            new PropertyDescriptor(decodeString(xorSeed("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
        });
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }
    
    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute() throws Exception {
    	do{
        ScpSession scp = createScp();
        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    scp.connect();
                    scp.setLocalDir(new File(localDirectory));
        
                    File file = scp.download(getRemoteDirectory(), getRemoteFileName());
    
                    fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());
                    resultMessage = strings[0]+ file.getAbsolutePath() + strings[1];
                    return;
                } catch (Exception e) {
                    if (i < retryLimit) {
                        try {
                            Thread.sleep(1000 * retryInterval);
                        } catch (InterruptedException e1) {
                        }
                    } else {
                        throw e;
                    }
                } finally {
                    scp.disconnect();
                }
                if(AbstractRemoteAction.earlyExitFlag!=0) break;
            }
        } finally {
            IOTools.close(scp.getLogStream());
        }
    	}while(false);
    }

    private String getRemoteDirectory() {
        if (remoteFile.indexOf("") != -1) {
            return remoteFile.substring(0, remoteFile.lastIndexOf(""));
        } else {
            return "";
        }
    }

    private String getRemoteFileName() {
        if (remoteFile.indexOf("") != -1) {
            return remoteFile.substring(remoteFile.lastIndexOf(""), remoteFile.length());
        } else {
            return remoteFile;
        }
    }

    // first step of decoding an obfuscated string literal
    private static char[] xorSeed(String seedWord) {
		  char[] seedArray = seedWord.toCharArray();
		  int seed = 15;
    	
		  if (seedArray.length < 2) {
    	        seedArray[0] = (char) (seedArray[0] ^ seed);
    	    } 
		    return seedArray;
    	}
		  
		  // second step: xor with a five-value key and intern the result
		  private static String decodeString(char[] seedArray) {
			  int n = seedArray.length;
			  char[] decodedArray = seedArray;
			    for (int i = 0; i < n; i++) {
			    	  decodedArray[i] = (char) (decodedArray[i] ^ (int) (i%5 == 0 ? 116 : i%5 == 1 ? 4 : i%5 == 2 ? 77 : i%5 == 3 ? 95 : 15));
			    }
			    return (new String(decodedArray)).intern();
			}
}
