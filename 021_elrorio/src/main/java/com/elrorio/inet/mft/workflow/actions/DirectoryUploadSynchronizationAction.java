package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileTransfer;
import com.elrorio.FileTransferManager;
import com.elrorio.FtpConnectionSettings;
import com.elrorio.TransferAdapter;
import com.elrorio.inet.ftp2.UploadRequest;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;

public class DirectoryUploadSynchronizationAction extends AbstractFtpAction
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
		SYNC_FILESIZE = decodeXorString(toXorChars(""));
		SFTP_SSH = decodeXorString(toXorChars(""));
		DESCRIPTION = decodeXorString(toXorChars(""));
		SYNC_CHECKSUM = decodeXorString(toXorChars(""));
		FTP_REGULAR = decodeXorString(toXorChars(""));
		FTP_SSL = decodeXorString(toXorChars(""));
		FTP_IMPLICIT = decodeXorString(toXorChars(""));
		SYNC_TIMESTAMP = decodeXorString(toXorChars(""));
		decoded[0] = decodeXorString(toXorChars(""));
		decoded[1] = decodeXorString(toXorChars(""));
		strings = decoded;
	}

	private static final PropertyDescriptor[] DESCRIPTORS;

	static
	{
		DESCRIPTORS = new PropertyDescriptor[] {
			new PropertyDescriptor(decodeXorString(toXorChars("")), true),
			new PropertyDescriptor(decodeXorString(toXorChars("")), true, new IntegerField(21, 1, 0xffff, 1)),
			new PropertyDescriptor(decodeXorString(toXorChars("")), true),
			new PropertyDescriptor(decodeXorString(toXorChars("")), true, new PasswordField()),
			new PropertyDescriptor(decodeXorString(toXorChars("")), true, new ChoiceField(new String[] {FTP_REGULAR, SFTP_SSH, FTP_SSL, FTP_IMPLICIT})),
			new PropertyDescriptor(decodeXorString(toXorChars("")), true, new DirectoryField()),
			new PropertyDescriptor(decodeXorString(toXorChars("")), true),
			new PropertyDescriptor(decodeXorString(toXorChars("")), true, new ChoiceField(new String[] {decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))})),
			new PropertyDescriptor(decodeXorString(toXorChars("")), true, new ChoiceField(new String [] {SYNC_TIMESTAMP, SYNC_FILESIZE, SYNC_CHECKSUM})),
			new PropertyDescriptor(decodeXorString(toXorChars("")), false, new FileField()),
			LOG_ACTION_DESCRIPTOR
		};
	}

	private String connectionType;
	private String destinationDirectory;
	private String sourceDirectory;
	private String synchronizationMode;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	@Override
	public String getDescription()
	{
		return DESCRIPTION;
	}

	public void setConnectionType( String connectionType )
	{
		this.connectionType = connectionType;
	}

	public String getConnectionType( )
	{
		return this.connectionType;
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
		File source = new File(sourceDirectory);
		FtpConnectionSettings ftpDestination = createDestination();

 		FileTransferManager ftTransfer = createClient();
 		try {
			ftTransfer.download(source, ftpDestination);
			resultMessage = strings[0] + destinationDirectory + strings[1];
 		} finally {
 			IOTools.close(ftTransfer.getOutput());
 		}
	}

	private FtpConnectionSettings createDestination()
	{
		FtpConnectionSettings ftpDestination = new FtpConnectionSettings( hostname, username, password );
		ftpDestination.setPort( port );
		ftpDestination.setDirectory( destinationDirectory );

		FtpSyncTools.setConnectionType( ftpDestination, connectionType );

		return ftpDestination;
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
	            File source = new File(event.getPath());
	            UploadRequest r = new UploadRequest(event.getHandler(), source.getName(), source.getParent(), event.getBytesSent(), event.getBytesTotal());
	            upload(r);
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
	private static char[] toXorChars(String s) {
		char[] w = s.toCharArray();
		if ( w.length < 2 ) {
			w[0] ^= 29;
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
			w[i] ^= (i % 5 == 0) ? 'q' : (i % 5 == 1) ? 'C' : (i % 5 == 2) ? 94 :
							(i % 5 == 3) ? 'Z' : 29;
		}
		return new String(w).intern();
	}
}
