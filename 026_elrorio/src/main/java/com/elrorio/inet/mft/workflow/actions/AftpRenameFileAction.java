package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class AftpRenameFileAction extends AbstractAftpAction {

	private static final String[] stringTable;

	// Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked with its own key
	static {
		int count = 18;
		String[] strings = new String[ count ];
		int offset = 0;
		int[] mask = { 87, 107, 39, 78, 88, 40, 14 };
		String data = "";
		int dataLength = data.length();
		int chunkLength = 11;
		int key = 90;
		int index = -1;
		boolean lastBlock = false;
		while( true ) {
			index++;
			char[] chars = data.substring( index, index + chunkLength ).toCharArray();
			int k = 0;
			do {
				chars[ k ] = (char) ( chars[ k ] ^ ( key ^ mask[ k % 7 ] ) );
				k++;
			} while( k < chars.length );
			strings[ offset++ ] = new String( chars ).intern();
			index += chunkLength;
			if( index < dataLength ) {
				chunkLength = data.charAt( index );
				continue;
			}
			if( lastBlock ) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 45;
			key = 112;
			index = -1;
			lastBlock = true;
		}
		stringTable = strings;
	}

	protected static final String DESCRIPTION = AftpRenameFileAction.stringTable[5];

	protected static final PropertyDescriptor[] DESCRIPTORS = {
		new PropertyDescriptor(
			stringTable[1], 
			new StringField(), 
			true, 
			false, 
			stringTable[4]),                             
		new PropertyDescriptor(
			stringTable[2], 
			new IntegerField(3000, 1, 65535, 1), 
			true, 
			false, 
			stringTable[3]),                             
		new PropertyDescriptor(
			stringTable[7], 
			new StringField(), 
			true, 
			false,
			stringTable[0]),                                         
		new PropertyDescriptor(
			stringTable[15], 
			new PasswordField(), 
			false,
			false,
			stringTable[17]),                                                
		new PropertyDescriptor(
			stringTable[13],
			new StringField(), 
			true, 
			false),                                
		new PropertyDescriptor(
			stringTable[12], 
			new StringField(), 
			true,
			false),                
		new PropertyDescriptor(
			stringTable[10],
			new StringField(), 
			true, 
			false),                 
		new PropertyDescriptor(
			stringTable[11],
			stringTable[14],
			null,
			new BooleanField(true),
			true,
			true,
			stringTable[3]),      
		new PropertyDescriptor(
			stringTable[9], 
			new FileField(), 
			false,
			true),                                           		
		ACTION_PRIORITY_DESCRIPTOR,
		TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
		LOG_ACTION_DESCRIPTOR
	};

	protected String remoteDirectory;
	protected String sourceFile;
	protected String destinationFile;

	public AftpRenameFileAction() {
		super(stringTable[6]);
	}

	@Override
	public String getDescription() {
		return stringTable[8];
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	/**
	 * @param remoteDirectory the remoteDirectory to set
	 */
	public void setRemoteDirectory( String remoteDirectory ) {
		Assert.isValidString( remoteDirectory );
		this.remoteDirectory = remoteDirectory;
	}

	/**
	 * @param sourceFile the sourceFile to set
	 */
	public void setSourceFile( String sourceFile ) {
		Assert.isValidString( sourceFile );
		this.sourceFile = sourceFile;
	}
	/**
	 * @param destinationFile the destinationFile to set
	 */
	public void setDestinationFile( String destinationFile ) {
		Assert.isValidString( destinationFile );
		this.destinationFile = destinationFile;
	}

	@Override
	protected void execute() throws Exception {
		init();
		renameRemoteFile();
		setResultMessage();
	}

	protected void init() throws Exception {
		initClient();
	}

	private void renameRemoteFile() throws Exception {
		try {
			connect();
			client.renameFile( sourceFile, destinationFile );
		} finally {
			cleanup();
		}
	}

	protected void setResultMessage() {
		resultMessage = String.format( AftpRenameFileAction.stringTable[16], sourceFile, destinationFile );
	}

	@Override
	protected void connect() throws Exception {
		super.connect();
		client.setDir( remoteDirectory );
	}
}
