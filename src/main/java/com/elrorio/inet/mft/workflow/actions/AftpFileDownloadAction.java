package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class AftpFileDownloadAction extends AbstractAftpAction {

	private static final String[] messages = {decode(toChars("")), decode(toChars(""))};

	protected static final String DESCRIPTION = decode(toChars(""));
	protected static final PropertyDescriptor[] DESCRIPTORS = {
		HOSTNAME_DESCRIPTOR,
		PORT_DESCRIPTOR,
		USERNAME_DESCRIPTOR,
		PASSWORD_DESCRIPTOR,
		SECURITY_DESCRIPTOR,
		DOWNLOAD_RATE_DESCRIPTOR,
		UPLOAD_RATE_DESCRIPTOR,
		CONGESTION_CONTROL_DESCRIPTOR,
		new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
		new PropertyDescriptor(decode(toChars("")), new FileField(), true, false),
		new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
		RETRY_LIMIT_DESCRIPTOR,
		RETRY_INTERVAL_DESCRIPTOR,
		DEBUG_FILE_DESCRIPTOR,
		TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
		LOG_ACTION_DESCRIPTOR
	};

	private String remoteFile;
	private String localFile;
	private boolean performChecksum;

	public AftpFileDownloadAction() {
        super(messages[1]);
	}

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}
	
	public void setRemoteFile(String remoteFile) {
		Assert.notNull(remoteFile);
		this.remoteFile = remoteFile;
	}

	public void setLocalFile(String localFile) {
		Assert.notNull(localFile);
		this.localFile = localFile;
	}
	
	public void setPerformChecksum(boolean performChecksum) {
		this.performChecksum = performChecksum;
	}

    protected void execute() throws Exception {
        init();
        downloadFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void downloadFile() throws Exception {
        try {
            File localFileObj = new File(localFile);
            localFileObj.delete();
            DownloadOperation operation = new DownloadOperation(client, remoteFile, localFileObj, performChecksum);
            new Attemptable<>(operation, retryInterval, retryLimit + 1).call();
            fireExternalFileDownloaded(localFileObj);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(messages[0], remoteFile);
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 69;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

	public static class DownloadOperation extends ResumableTransferOperation {

		private final String remoteFile;
		private final File localFile;
		private final boolean performChecksum;

		public DownloadOperation(AftpFileTransfer transfer, String remoteFile, File localFile, boolean performChecksum) {
			super(transfer, null);
			this.remoteFile = remoteFile;
			this.localFile = localFile;
			this.performChecksum = performChecksum;
		}

		protected void preOperation() throws Exception {
			client.setLocalDir(localFile.getParentFile());
		}

		protected void postOperation() throws Exception {
			if (performChecksum) {
				client.sameChecksum(localFile, remoteFile);
			}			
		}

		protected void startOperationFromScratch() throws Exception {
			client.download(localFile.getName(), remoteFile);
		}

		protected void resumeOperation() throws Exception {
			client.resumeDownload(remoteFile, localFile.length());
		}

		protected boolean shouldResumeOperation() {
			return localFile.length() > 0;
		}
	}
}
