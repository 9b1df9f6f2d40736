package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ConnectionParameters2;
import com.elrorio.FileTransferClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;

public class DirectoryDownloadSynchronizationAction extends AbstractFtpAction {

	private static final String SYNC_TIMESTAMP;

	private static final String SYNC_FILESIZE;

	private static final String SYNC_CHECKSUM;

	private static final String FTP_REGULAR;

	private static final String SFTP_SSH;

	private static final String FTP_SSL;

	private static final String FTP_IMPLICIT;

	private static final String DESCRIPTION;

    static {
		FTP_REGULAR = xorDecode(toXorChars(""));
		DESCRIPTION = xorDecode(toXorChars(""));
		FTP_SSL = xorDecode(toXorChars(""));
		SYNC_TIMESTAMP = xorDecode(toXorChars(""));
		SFTP_SSH = xorDecode(toXorChars(""));
		FTP_IMPLICIT = xorDecode(toXorChars(""));
		SYNC_CHECKSUM = xorDecode(toXorChars(""));
		SYNC_FILESIZE = xorDecode(toXorChars(""));
    }

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorDecode(toXorChars("")), true)
            , new PropertyDescriptor(xorDecode(toXorChars(""))
            , true, new IntegerField(
            21, 1, 65535, 1)), new PropertyDescriptor(xorDecode(toXorChars("")), true), new PropertyDescriptor(xorDecode(toXorChars("")), true, new PasswordField()), new PropertyDescriptor(xorDecode(toXorChars("")), true, new ChoiceField(new String[] {
            FTP_REGULAR, SFTP_SSH, FTP_SSL, FTP_IMPLICIT
    })
            ), new PropertyDescriptor(xorDecode(toXorChars("")), true), new PropertyDescriptor(xorDecode(toXorChars(""))
            , true, new DirectoryField()),
            new PropertyDescriptor(xorDecode(toXorChars(""))
            , true, new ChoiceField(new String[] {
                    xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
            })), new PropertyDescriptor(xorDecode(toXorChars("")), true, new ChoiceField(new String[] {
            SYNC_TIMESTAMP, SYNC_FILESIZE, SYNC_CHECKSUM
    })), new PropertyDescriptor(xorDecode(toXorChars(""))
            , false, new BooleanField(true)), new PropertyDescriptor(xorDecode(toXorChars("")), false
            , new FileField()), TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
	};

    private String connectionType;

    private String destinationDirectory;

    private String sourceDirectory;

    private String synchronizationMode;

	private boolean synchronizeSubdirectories = true;

    public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

    public String getDescription() {
		return DESCRIPTION;
	}

    public String getConnectionType() {
		return connectionType;
	}

    public void setConnectionType(final String connectionType) {
		this.connectionType = connectionType;
	}

    public void setDestinationDirectory(final String destinationDirectory) {
		this.destinationDirectory = destinationDirectory;
	}

    public String getDestinationDirectory() {
		return destinationDirectory;
	}

    public void setSourceDirectory(final String sourceDirectory) {
		this.sourceDirectory = sourceDirectory;
	}

    public String getSourceDirectory() {
		return sourceDirectory;
	}

    public void setSynchronizationMode(final String synchronizationMode) {
		this.synchronizationMode = synchronizationMode;
	}

    public String getSynchronizationMode() {
		return synchronizationMode;
	}

    public boolean isSynchronizeSubdirectories() {
		return synchronizeSubdirectories;
	}

    public void setSynchronizeSubdirectories(final boolean synchronizeSubdirectories) {
		this.synchronizeSubdirectories = synchronizeSubdirectories;
	}

	@Override
    protected void execute() throws Exception {
        final ConnectionParameters2 connectionParameters = createSource();
        final File destination = new File(this.destinationDirectory);
        final FileTransferClient fileTransferClient = createClient();
		try {
            fileTransferClient.upload(connectionParameters, destination);
            this.resultMessage = DirectoryDownloadSynchronizationAction.messages[1] + this.sourceDirectory + DirectoryDownloadSynchronizationAction.messages[0];
		}
		finally {
            IOTools.close(fileTransferClient.getLogStream());
		}
	}

	private ConnectionParameters2 createSource() {
        final ConnectionParameters2 connectionParameters = new ConnectionParameters2(this.hostname, this.username, this.password);
        connectionParameters.setPort(this.port);
        connectionParameters.setPassphrase(this.sourceDirectory);
        FtpSyncTools.setConnectionType(connectionParameters, this.connectionType);
		return connectionParameters;
	}

	private FileTransferClient createClient() throws IOException {
        final FileTransferClient client = new FileTransferClient();
        FtpSyncTools.setSynchronizationMode(client, this.synchronizationMode);
        FtpSyncTools.setTransferMode(client, this.transferMode);
        client.setTimestampsEnabled(this.synchronizeSubdirectories);
        FtpSyncTools.setDebugStream(client, createDebugStream());
        client.addTransferListener(new TransferListener() {
            public void transferStarted(final TransferEvent transferEvent) {
            }

            public void transferCompleted(final TransferEvent transferEvent) {
                if (SettingsManager.getInstance().getAppSettings().isHistoryTransferStatisticsLoggingEnabled()) {
                    DirectoryDownloadSynchronizationAction.this.logTransferHistory(FtpSyncTools.createFileTransferInformation(transferEvent, DirectoryDownloadSynchronizationAction.this.getClientID(), DirectoryDownloadSynchronizationAction.this.workflowFile, DirectoryDownloadSynchronizationAction.this.identifier, DirectoryDownloadSynchronizationAction.this.destinationDirectory), "");
                }
            }

            public void transferEncounteredErrors(final TransferEvent transferEvent) {
            }
        });
        return client;
    }

	private static final String messages[] = {
        xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(final String s) {
		char ac[] = s.toCharArray();
		if (ac.length < 2) {
			ac[0] ^= 0x34;
		}
		return ac;
	}

    // Decodes an obfuscated string literal with a rotating five-value XOR key.
    private static String xorDecode(final char[] value) {
		char ac[] = value;
		int real = 0;int s = value.length; for (; s > real; ++real) {
            switch (real % 5) {
			case 0:
				ac[real] ^= 0x5b;
				break;

			case 1:
				ac[real] ^= 0x50;
				break;

			case 2:
				ac[real] ^= 0x56;
				break;

			case 3:
				ac[real] ^= 0x21;
				break;

			default:
				ac[real] ^= 0x34;
				break;
			}
		}
		return new String(ac).intern();
	}

}
