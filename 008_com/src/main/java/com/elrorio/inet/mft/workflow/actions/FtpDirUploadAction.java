package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class FtpDirUploadAction extends AbstractFtpAction {

	protected static final String DESCRIPTION = decodeXor(toXorChars(""));
	protected static final PropertyDescriptor[] DESCRIPTORS;

	protected String localDirectory;
	protected String remoteDirectory;
	protected boolean performChecksum;

	private static final String[] encodedStrings = {
		decodeXor(toXorChars("")),
		decodeXor(toXorChars(""))
	};

	public FtpDirUploadAction() {
		super(encodedStrings[0]);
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

	public void setRemoteDirectory(String remoteDirectory) {
		this.remoteDirectory = remoteDirectory;
	}

	public void setPerformChecksum(boolean performChecksum) {
		this.performChecksum = performChecksum;
	}

	@Override
	protected void execute() throws Exception {
		init();
		uploadDirectory();
		setResultMessage();
	}

	protected void init() throws Exception {
		initClient();
	}

	protected void uploadDirectory() throws Exception {
		try {
			connect();
			prepareOperation();

			File localDir = new File(localDirectory);
			client.uploadDir(localDir, retryLimit, (int) (retryInterval / 1000), performChecksum, null, threads);
		} finally {
			cleanup();
		}
	}

	protected void setResultMessage() {
		resultMessage = String.format(encodedStrings[1], localDirectory);
	}

	protected void prepareOperation() throws Exception {
		client.setDir(remoteDirectory);
		initTransferMode();
	}

	static {
		DESCRIPTORS = new PropertyDescriptor[]{
			HOSTNAME_DESCRIPTOR,
			PORT_DESCRIPTOR,
			TIMEOUT_DESCRIPTOR,
			USERNAME_DESCRIPTOR,
			PASSWORD_DESCRIPTOR,
			POSTLOGIN_COMMAND_DESCRIPTOR,
			PASSIVE_MODE_DESCRIPTOR,
			new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
			new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
			TRANSFER_MODE_DESCRIPTOR,
			new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
			RETRY_LIMIT_DESCRIPTOR,
			RETRY_INTERVAL_DESCRIPTOR,
			THREADS_DESCRIPTOR,
			DEBUG_FILE_DESCRIPTOR,
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
		};
	}
private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 71);
      }

      return chars;
   }

   private static String decodeXor(char[] chars) {
      int position;
      for(int index = chars.length; index > 0; chars[position] = (char)(chars[position] ^ (index % 5 != 0?(index % 5 != 1?(index % 5 != 2?(index % 5 != 3?71:41):59):56):88))) {
         --index;
         position = index;
      }

      return (new String(chars)).intern();
   }
}
