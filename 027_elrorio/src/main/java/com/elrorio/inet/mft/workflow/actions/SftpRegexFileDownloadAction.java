package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class SftpRegexFileDownloadAction extends AbstractSshAction {

	private static final String DESCRIPTION = decode(prepare(""));

	private static final String[] MESSAGES = new String[] {decode(prepare("")), decode(prepare(""))};

	private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor(decode(prepare("")), true),
        new PropertyDescriptor(decode(prepare("")), true, new IntegerField(22, 1, 65535, 1)),
        new PropertyDescriptor(decode(prepare("")), true),
        new PropertyDescriptor(decode(prepare("")), false, new PasswordField()),
        new PropertyDescriptor(decode(prepare("")), false, new FileField()),
        new PropertyDescriptor(decode(prepare("")), false, new PasswordField()),
        new PropertyDescriptor(decode(prepare("")), true),
        new PropertyDescriptor(decode(prepare("")), true),
        new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
        new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(new String[]{decode(prepare("")), decode(prepare("")), decode(prepare(""))})),
        new PropertyDescriptor(decode(prepare("")), true, ChoiceField.createRangeChoice(0, 9)),
        new PropertyDescriptor(decode(prepare("")), true, new IntegerField(60)),
        new PropertyDescriptor(decode(prepare("")), false, new FileField()),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

	private String localDirectory;
	private String regularExpression;
	private String remoteDirectory;
    private int retryLimit;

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
    protected void execute() throws Exception {
        int check = AbstractRemoteAction.controlFlag;
        Sftp sftp = createSftp();
        List list = null;
        try {
            for (int i=0; i<=retryLimit; i++) {
                try {
                    sftp.connect();
                    initTransferMode(sftp);
                    sftp.setLocalDir(new File(localDirectory));
                    sftp.setDir(remoteDirectory);
                    list = initFileList(sftp, list);
                    SftpFile sftpFile;
                    File temp;
                    while(!list.isEmpty()) {
                        sftpFile = (SftpFile) list.get(list.size() - 1);
                        if (isPlainFileName(sftpFile.getFilename())) {
                            temp = new File(localDirectory + "" + sftpFile.getFilename());
                            downloadFile(sftp, sftpFile, temp, i);
                        }
                        list.remove(list.size()-1);
                        if (check != 0) break; 
                    }
                    resultMessage = MESSAGES[1] + regularExpression + MESSAGES[0];
                    break;
                } catch (Exception e) {
                    if (i==retryLimit) {
                        throw e;
                    }
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException ignored) {/*ignored*/ }
                } finally {
                    sftp.disconnect();
                }
                if (check != 0) break;
            }
        } finally {
            IOTools.close(sftp.getDebugStream());
        }
    }

    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && new File(name).getName().equals(name);
    }

    private List initFileList(Sftp sftp, List list) throws SftpException {
        if (list==null) {
            list = Collections.list(sftp.getDirListing(regularExpression));
        }
        return list;
    }

    private void downloadFile(Sftp sftp, SftpFile sftpFile, File temp, int i) throws SftpException {
        if (i > 0) {
            try {
                sftp.resumeDownload(sftpFile.getFilename(), temp.length());
            } catch (Exception e) {
                // resume failed, restart the download from the beginning
                sftp.download(sftpFile.getFilename(), sftpFile.getFilename());
                if (AbstractRemoteAction.controlFlag != 0) {
                    sftp.download(sftpFile.getFilename(), sftpFile.getFilename());
                }
            }
        } else {
            sftp.download(sftpFile.getFilename(), sftpFile.getFilename());
        }
        fireExternalFileDownloaded(temp.getAbsolutePath(), temp.getName(), temp.length());
    }

    // Prepares a masked string literal for decoding
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x69;
        }
        return cs;
    }

    // Decodes a masked string literal with a repeating XOR key
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 105;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
