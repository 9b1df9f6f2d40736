package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileTransfer;
import com.elrorio.FileTransferManager;
import com.elrorio.FtpConnectionSettings;
import com.elrorio.TransferAdapter;
import com.elrorio.inet.ftp2.DownloadRequest;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;

public class DirectoryDownloadSynchronizationAction extends AbstractFtpAction
{
	private static final String SYNC_TIMESTAMP;
	private static final String SYNC_FILESIZE;
	private static final String SYNC_CHECKSUM;

	private static final String FTP_REGULAR;
	private static final String SFTP_SSH;
	private static final String FTP_SSL;
	private static final String FTP_IMPLICIT;

	private static final String DESCRIPTION;

	private static final String[] strings;

	static
	{
		String[] decoded = new String[2];
		SYNC_TIMESTAMP = decodeXorString(prepareXorChars(""));
		FTP_REGULAR = decodeXorString(prepareXorChars(""));
		FTP_SSL = decodeXorString(prepareXorChars(""));
		FTP_IMPLICIT = decodeXorString(prepareXorChars(""));
		SYNC_CHECKSUM = decodeXorString(prepareXorChars(""));
		SYNC_FILESIZE = decodeXorString(prepareXorChars(""));
		DESCRIPTION = decodeXorString(prepareXorChars(""));
		SFTP_SSH = decodeXorString(prepareXorChars(""));
		decoded[0] = decodeXorString(prepareXorChars(""));
		decoded[1] = decodeXorString(prepareXorChars(""));
		strings = decoded;
	}

	private static final PropertyDescriptor[] DESCRIPTORS;

	static
	{
		DESCRIPTORS = new PropertyDescriptor[] {
			new PropertyDescriptor(decodeXorString(prepareXorChars("")), true),
			new PropertyDescriptor(decodeXorString(prepareXorChars("")), true, new IntegerField(21, 1, 0xffff, 1)),
			new PropertyDescriptor(decodeXorString(prepareXorChars("")), true),
			new PropertyDescriptor(decodeXorString(prepareXorChars("")), true, new PasswordField()),
			new PropertyDescriptor(decodeXorString(prepareXorChars("")), true, new ChoiceField(new String[] {FTP_REGULAR, SFTP_SSH, FTP_SSL, FTP_IMPLICIT})),
			new PropertyDescriptor(decodeXorString(prepareXorChars("")), true),
			new PropertyDescriptor(decodeXorString(prepareXorChars("")), true, new DirectoryField()),
			new PropertyDescriptor(decodeXorString(prepareXorChars("")), true, new ChoiceField(new String[] {decodeXorString(prepareXorChars("")), decodeXorString(prepareXorChars("")), decodeXorString(prepareXorChars(""))})),
			new PropertyDescriptor(decodeXorString(prepareXorChars("")), true, new ChoiceField(new String [] {SYNC_TIMESTAMP, SYNC_FILESIZE, SYNC_CHECKSUM})),
			new PropertyDescriptor(decodeXorString(prepareXorChars("")), false, new FileField()),
			LOG_ACTION_DESCRIPTOR
		};
	}

	private String connectionType;
	private String destinationDirectory;
	private String sourceDirectory;
	private String synchronizationMode;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		return DESCRIPTORS;
	}

	@Override
	public String getDescription()
	{
		return DESCRIPTION;
	}

	public String getConnectionType()
	{
		return connectionType;
	}

	public void setConnectionType( String connectionType )
	{
		this.connectionType = connectionType;
	}

	public void setDestinationDirectory( String destinationDirectory)
	{
		this.destinationDirectory = destinationDirectory;
	}

	public String getDestinationDirectory( )
	{
		return this.destinationDirectory;
	}

	public void setSourceDirectory( String sourceDirectory)
	{
		this.sourceDirectory = sourceDirectory;
	}

	public String getSourceDirectory( )
	{
		return this.sourceDirectory;
	}

	public void setSynchronizationMode( String synchronizationMode)
	{
		this.synchronizationMode = synchronizationMode;
	}

	public String getSynchronizationMode( )
	{
		return this.synchronizationMode;
	}

	@Override
	protected void execute() throws Exception
	{
		FtpConnectionSettings ftpSource = createSource();
		File destination = new File(destinationDirectory);

 		FileTransferManager ftTransfer = createClient();
 		try {
			ftTransfer.upload(ftpSource, destination);
			resultMessage = strings[1] + sourceDirectory + strings[0];
 		} finally {
 			IOTools.close(ftTransfer.getOutput());
 		}
	}

	private FtpConnectionSettings createSource()
	{
		FtpConnectionSettings ftpSource = new FtpConnectionSettings( hostname, username, password );
		ftpSource.setPort( port );
		ftpSource.setDirectory( sourceDirectory );

		FtpSyncTools.setConnectionType( ftpSource, connectionType );

		return ftpSource;
	}

	private FileTransferManager createClient( ) throws IOException
	{
		FileTransferManager ftTransfer = new FileTransferManager();

		FtpSyncTools.setSynchronizationMode( ftTransfer, synchronizationMode );
		FtpSyncTools.setTransferMode( ftTransfer, transferMode );
		FtpSyncTools.setDebugStream( ftTransfer,  createDebugStream() );

	    ftTransfer.addTransferListener(new TransferAdapter() {
	        @Override
	        public void transfer(FileTransfer event) {
	            File sent = new File(event.getPath());
	            DownloadRequest r = new DownloadRequest(event.getHandler(), sent.getName(), sent.getParent(), event.getBytesSent(), event.getBytesTotal());
	            download(r);
	        }
	    });

	    return ftTransfer;
	}
	

	// ===========================================================================

	/**
	 * Prepares string for de-obfuscation.
	 * @param s String to prepare.
	 * @return Prepared string as char array.
	 */
	private static char[] prepareXorChars(String s) {
		char[] w = s.toCharArray();
		if ( w.length < 2 ) {
			w[0] ^= 't';
		}
		return w;
	}

	/**
	 * XOR de-obfuscates a character array previously prepared.
	 * @param w Character array
	 * @return De-obfuscated string
	 */
	private static String decodeXorString(char[] w) {
		for(int i = 0; i < w.length; i++) {
			w[i] ^= (i % 5 == 0) ? 'g' : (i % 5 == 1) ? 'k' : (i % 5 == 2) ? 31 :
							(i % 5 == 3) ? 'W' : 't';
		}
		return new String(w).intern();
	}
}
