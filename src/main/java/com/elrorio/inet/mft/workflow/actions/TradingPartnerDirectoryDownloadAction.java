package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.mft.FileTransferRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class TradingPartnerDirectoryDownloadAction extends AbstractAction {
	private static final String BINARY_MODE;
	private static final String ASCII_MODE;
	private static final String AUTO_MODE;
	private static final String DESCRIPTION;
 	private static final PropertyDescriptor[] DESCRIPTORS;

	private String partner;
	private String remoteDirectory;
	private String localDirectory;
	private String transferMode;
 	private boolean performChecksum;
	private int retryLimit;
	private int retryInterval;
	private boolean passive;
	private String debugFile;

 	public TradingPartnerDirectoryDownloadAction() {
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public void setPartner(String partner) {
		Assert.notNull(partner);
 		this.partner = partner;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		Assert.isValidString(remoteDirectory);
  		this.remoteDirectory = remoteDirectory;
	}

	public void setLocalDirectory(String localDirectory) {
		Assert.notNull(localDirectory);
  		this.localDirectory = localDirectory;
	}

	public void setTransferMode(String transferMode) {
		Assert.notNull(transferMode);
  		this.transferMode = transferMode;
	}

	public void setPerformChecksum(boolean checksum) {
 		this.performChecksum = checksum;
	}

 	public void setRetryLimit(int retryLimit) {
  		this.retryLimit = retryLimit;
  	}

 	public void setRetryInterval(int retryInterval) {
 		this.retryInterval = retryInterval * 1000;
 	}

 	public void setPassive(boolean passive) {
 		this.passive = passive;
	}

	public void setDebugFile(String debugFile) {
 		this.debugFile = debugFile;
	}

	protected void execute() throws Exception {
 		FileTransfer client = getTransfer();
		try {
			client.connect();
  			setupTransferMode(client);
			client.downloadDir(remoteDirectory, retryLimit, performChecksum);
			resultMessage = String.format(downloadResultFormat, remoteDirectory);
 		} finally {
			client.disconnect();
 			IOTools.close(client.getDebugStream());
		}
 	}

	private FileTransfer getTransfer() throws Exception {
		FileTransfer client = domain.post(new FileTransferRequest(partner)).getFileTransfer();
		client.setPassive(passive);
 		client.setLocalDir(new File(localDirectory));
  		client.addFileTransferListener(new TradingPartnerDirectoryDownloadAction$EventConverter(domain, client, null));
		setupLogging(client);
 		return client;
 	}

	private void setupLogging(FileTransfer client) throws Exception {
 		if (!StringTools.isValidString(debugFile)) {
 			return;
		}
		makeDebugFileDirectory();
		client.setDebugStream(new PrintStream(new FileOutputStream(debugFile, true)));
		client.setDebug(true);
	}

	private void makeDebugFileDirectory() throws Exception {
		FileTools.createDirectory((new File(debugFile)).getParentFile());
  	}

	private void setupTransferMode(FileTransfer client) throws Exception {
		// With the shared flag at zero, the first matching mode returns; otherwise auto mode is also set.
		int r = AbstractRemoteAction.controlFlag;
		if (BINARY_MODE.equals(transferMode)) {
			client.setBinary();
			if (r == 0) {
				return;
			}
		}
		if (ASCII_MODE.equals(transferMode)) {
  			client.setAscii();
			if (r == 0) {
				return;
			}
		}

		client.setAuto(true);
	}

	private static final String downloadResultFormat;

	static {
		String BINARY_MODE1 = "";
		BINARY_MODE = xorDecode(toXorChars(BINARY_MODE1));

		String DESCRIPTION1 = "";
		DESCRIPTION = xorDecode(toXorChars(DESCRIPTION1));

		String AUTO_MODE1 = "";
		AUTO_MODE = xorDecode(toXorChars(AUTO_MODE1));

		String ASCII_MODE1 = "";
		ASCII_MODE = xorDecode(toXorChars(ASCII_MODE1));

		DESCRIPTORS = new PropertyDescriptor[] {
				new PropertyDescriptor(xorDecode(toXorChars("")), true, new ChoiceField(false)),
				new PropertyDescriptor(xorDecode(toXorChars("")), true),
				new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
				new PropertyDescriptor(xorDecode(toXorChars("")), false, new ChoiceField(new String[]{BINARY_MODE, ASCII_MODE, AUTO_MODE})),
				new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(false)),
				new PropertyDescriptor(xorDecode(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
				new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(60)),
				new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(true)),
				new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
				TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
				LOG_ACTION_DESCRIPTOR,
		};

		String downloadResultFormat1 = "";
		downloadResultFormat = xorDecode(toXorChars(downloadResultFormat1));
	}

	private static char[] toXorChars(String s){
		char[] chars = s.toCharArray();
		if (chars.length < 2){
			int i = 0;
			chars[i] ^= 61;
		}
		return chars;
	}

	// Decodes a masked string constant by XOR with a repeating five-value key.
	private static String xorDecode(char[] chars){
		for (int i = 0, charsLength = chars.length; i < charsLength; i++){
			int ind = i, mask = 0;
			switch (i % 5){
				case 0:{
					mask = 126;
					break;
				}
				case 1:{
					mask = 127;
					break;
				}
				case 2:{
					mask = 27;
					break;
				}
				case 3:{
					mask = 4;
					break;
				}
				default:
					mask = 61;
					break;
			}
			chars[ind] = (char) (chars[ind] ^ mask);
		}
		String internedString = new String(chars).intern();
		return internedString;
	}
}
