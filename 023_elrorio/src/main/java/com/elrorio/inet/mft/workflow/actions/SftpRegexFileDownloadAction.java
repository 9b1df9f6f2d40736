package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftpclient.AuthException;
import com.elrorio.inet.sftpclient.RemoteFile;
import com.elrorio.inet.sftpclient.SftpClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SftpRegexFileDownloadAction extends AbstractSshAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localDirectory;
    private String regularExpression;
    private String remoteDirectory;
    private int retryLimit;

    static {
        DESCRIPTION = decodeString(toScrambledChars(""));
        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new PasswordField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(new String[] {
                    decodeString(toScrambledChars("")),
                    decodeString(toScrambledChars("")),
                    decodeString(toScrambledChars("")),
                })),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
        };
    }

    private static final String[] decodedStrings;

    static {
        decodedStrings = new String[] {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
        };
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public String getRegularExpression() {
        return regularExpression;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

	@Override
	@SuppressWarnings("unchecked")
    protected void execute() throws Exception {
        boolean isStarted = AbstractRemoteAction.stopFlag;
        SftpClient sftp = createSftp();
        List lrd = null;
        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    sftp.connect();
                    initTransferMode(sftp);
                    File f = new File(localDirectory);
                    sftp.setLocalDir(f);
                    sftp.setDir(remoteDirectory);
                    lrd = initFileList(sftp, lrd);
                    for (;!lrd.isEmpty();){
	                	RemoteFile ld = (RemoteFile)lrd.remove(lrd.size() - 1);
	                	if (isInsideDirectory(f, ld.getFilename())) {
	                        downloadFile(sftp, ld, new File(localDirectory + "" + ld.getFilename()), i);
	                	}
	                    if (isStarted) {
                            break;
                        }
	                }
                    resultMessage = decodedStrings[1] + regularExpression + decodedStrings[0];
                    return;
                } catch (Exception e) {
                    if (i == retryLimit) {
                        throw e;
                    }
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException _e) {
                    }
                } finally {
                    sftp.disconnect();
                }
                if (isStarted) {
                    return;
                }
            }
        } finally {
            IOTools.close(sftp.getSession());
        }
        return;
    }

	private static boolean isInsideDirectory(File dir, String name) throws IOException {
		File base = dir.getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		return base.equals(target.getParentFile());
	}

	@SuppressWarnings("unchecked")
	private List initFileList(SftpClient sftp, List lrd) throws AuthException{
		if (lrd == null) {
            lrd = Collections.list(sftp.getDirListingRegex(regularExpression));
        }
		return lrd;
	}

    // On a retry the partial download is resumed; if resuming fails, the file is downloaded again in full.
    private void downloadFile(SftpClient sftp, RemoteFile ld, File f, int retry) throws AuthException {
        if (retry > 0) {
            try {
            	sftp.resumeDownload(ld.getFilename(), f.length());
            } catch (Exception e) {
            	sftp.download(ld.getFilename(), ld.getFilename());
            }
        } else {
        	sftp.download(ld.getFilename(), ld.getFilename());
        }
        fireExternalFileDownloaded(f.getAbsolutePath(), f.getName(), f.length());
    }

    private static char [] toScrambledChars(String str) {
        char [] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decodeString(char [] str) {
        int len = str.length;
        for (int i = 0; i < len; i++) {
            str[i] ^= (i % 5 == 0 ? 0x4e : i % 5 == 1 ? 0x61 : i % 5 == 2 ? 0x7a : i % 5 == 3 ? 0x68 : 0x49);
        }
        return new String(str).intern();
    }
}
