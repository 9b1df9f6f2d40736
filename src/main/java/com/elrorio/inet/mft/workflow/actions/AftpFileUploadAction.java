package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.Enumeration;

public class AftpFileUploadAction extends AbstractAftpAction {

    private static final String[] messages = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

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
            new PropertyDescriptor(decode(toChars("")), new FileField(), true, false),
            new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
            new PropertyDescriptor(decode(toChars("")), new BooleanField(true), false, false),
            new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String localFile;
    protected String remoteDirectory;
    protected boolean overwriteIfFileExists;
    protected boolean performChecksum;

    protected File target;

    public AftpFileUploadAction() {
        super(messages[0]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setLocalFile(String localFile) {
        Assert.notNull(localFile);
        this.localFile = localFile;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    protected void execute() throws Exception {
        init();
        uploadFile();
    }

    protected void init() throws Exception {
        initClient();
        target = new File(localFile);
    }

    protected void uploadFile() throws Exception {
        try {
            client.connect();
            assertFileUploadAllowed();
            UploadOperation operation = new UploadOperation(client, target, remoteDirectory, performChecksum);
            new Attemptable<>(operation, retryInterval, retryLimit + 1).call();
            fireExternalFileUploaded(target);
            resultMessage = String.format(messages[2], localFile);
        } catch (FileExistsException e) {
            resultMessage = String.format(messages[1], localFile);
        } finally {
            cleanup();
        }
    }

    protected void assertFileUploadAllowed() throws Exception {
    	if (!overwriteIfFileExists && fileExists()) {
    		throw new FileExistsException();
    	}
    }

	protected boolean fileExists() throws Exception {
		String filename = target.getName();
    	client.setDir(remoteDirectory);
    	Enumeration filenames = client.getDirListing();
        while (filenames.hasMoreElements()) {
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) filenames.nextElement();
            if (filename.equals(remoteFile.getFilename())) {
                return true;
            }
        }
		return false;
	}

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static class UploadOperation extends ResumableTransferOperation {

    	private final File localFile;
		private final boolean performChecksum;
        private int attempt;

        private UploadOperation(AftpFileTransfer client, File localFile, String remoteDirectory,
                                boolean performChecksum) {
    		super(client, remoteDirectory);
			this.performChecksum = performChecksum;
			this.localFile = localFile;
		}

		@Override
		protected void postOperation() throws Exception {
			if (performChecksum) {
				client.sameChecksum(localFile, localFile.getName());
			}			
		}
		
		protected void disconnect() {
			super.disconnect();
			attempt++;
		}

		protected void startOperationFromScratch() throws Exception {
			client.upload(localFile);
		}

		protected void resumeOperation() throws Exception {
			long filesize = client.getFilesize(localFile.getName());
			client.resumeUpload(localFile, filesize);
		}

		protected boolean shouldResumeOperation() {
			return attempt > 0;
		}
    }

    protected static class FileExistsException extends Exception {}
}
