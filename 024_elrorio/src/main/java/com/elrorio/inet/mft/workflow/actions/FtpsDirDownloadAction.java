package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsDirDownloadAction extends AbstractFtpsAction {

	private static final String DESCRIPTION = xorToString(toXorChars(""));
	private static final String[] encodedStrings = new String[] {
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
	};
	
	private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
		new PropertyDescriptor(xorToString(toXorChars("")), true),
		new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 0xffff, 1)), 
		new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10)),	
		new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),	
		new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),	
		new PropertyDescriptor(xorToString(toXorChars("")), true),	
		new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),	
		new PropertyDescriptor(xorToString(toXorChars("")), false),	
		new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),	
		new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
		new PropertyDescriptor(xorToString(toXorChars("")), true),
		new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[] {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))})),
		new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(new String[] {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))})),
		new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),	
		new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),	
		new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)),	
		new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),	
		TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
		LOG_ACTION_DESCRIPTOR
	};

	private String localDirectory;
	private String remoteDirectory;	
	private boolean performChecksum;
	private int retryLimit;
	
	public FtpsDirDownloadAction() {
		super(encodedStrings[0]);
	}
	
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	public void setLocalDirectory(String localDirectory) {
		this.localDirectory = localDirectory;
	}

	public String getLocalDirectory() {
		return localDirectory;
	}

	public void setPerformChecksum(boolean performChecksum) {
		this.performChecksum = performChecksum;
	}

	public boolean getPerformChecksum() {
		return performChecksum;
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
		Ftps ftps;
		
		ftps = createFtps();
		ftps.setLocalDir(new File(localDirectory));

		int retries = 0;
		while (retries <= retryLimit) {
			try {
				ftps.connect();
				break;
			} catch (Exception e) {
				if (retries >= retryLimit) {
					ftps.disconnect();
					throw e;
				}
				Thread.sleep(retryInterval * 1000);
				retries++;
				if (earlyExit) {
					break;
				}
			}
		}
		try {
			issuePostLoginCommand(ftps);

			ftps.downloadDir(remoteDirectory, retryLimit, retryInterval, performChecksum);

			resultMessage = encodedStrings[2] + remoteDirectory + encodedStrings[1];
		} finally {
			ftps.disconnect();
			IOTools.close(ftps.getDebugStream());
		}	
	}
	
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= ']';
		}
		return chars;
	}
	
	// Decodes a string masked with a repeating five-character XOR key.
	private static String xorToString(char[] chars) {
        int i = 0;
		for (int length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ '\032');
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ '^');
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ '6');
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ '~');
					break;
				default:
					chars[i] = (char) (chars[i] ^ ']');
					break;
			}						
		}
		return new String(chars).intern();
	}
}
