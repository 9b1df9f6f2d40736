package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.archive.ZipUtility;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class SystemConfigurationBackupAction extends AbstractAction {
	
	private static final String DESCRIPTION;
	
	private static final String[] strings;
	
	private String destinationDirectory;
	private String serverDirectory;
	
	private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
		new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()), 
		new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()), 
		LOG_ACTION_DESCRIPTOR
	};

	static {
		String[] temp = new String[9];

		DESCRIPTION = xorToString(toCharBuffer(""));

		temp[0] = xorToString(toCharBuffer(""));
		temp[1] = xorToString(toCharBuffer(""));
		temp[2] = xorToString(toCharBuffer(""));
		temp[3] = xorToString(toCharBuffer(""));
		temp[4] = xorToString(toCharBuffer(""));
		temp[5] = xorToString(toCharBuffer(""));
		temp[6] = xorToString(toCharBuffer(""));
		temp[7] = xorToString(toCharBuffer(""));
		temp[8] = xorToString(toCharBuffer(""));

		strings = temp;
	}
	
	public String getDescription() {
		return DESCRIPTION;
	}

	public void setDestinationDirectory(String destinationDirectory) {
		this.destinationDirectory = destinationDirectory;
	}

	public String getServerDirectory() {
		return serverDirectory;
	}
	
	public void setServerDirectory(String serverDirectory) {
		this.serverDirectory = serverDirectory;
	}

	public String getDestinationDirectory() {
		return destinationDirectory;
	}
	
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public void execute() throws Exception {
		File destination = new File(destinationDirectory);
		if(!destination.exists()) {
			destination.mkdir();
		}
		
		File server = new File(serverDirectory);
		File zipFile = new File(destination, getFileName());
		
		Vector files = getFilesToZip(server);
		
		ZipUtility compressor = new ZipUtility();
		compressor.zipFiles(zipFile, files);
		
		resultMessage = strings[8] + destination.getAbsolutePath();
	}
	
	private String getFileName() {
		DateFormat format = new SimpleDateFormat(strings[0]);
		String date = format.format(new Date());
		date.replace('-', '_');
		return strings[1] + date + strings[2];
	}
	
	@SuppressWarnings("unchecked")
	private Vector getFilesToZip(File server) {
		int use = AbstractRemoteAction.earlyExitFlag;
		File[] children = server.listFiles();

		Vector filesToZip = new Vector();
		Vector candidates = new Vector(Arrays.asList(children));

		for(int i = 0; i < candidates.size(); i++) {
			File file = (File) candidates.get(i);
			String name = file.getName();

			if(name.endsWith(strings[7]) || name.endsWith(strings[4]) || name.endsWith(strings[3])) {
				filesToZip.add(file);
			}
			
			if(use != 0) {
				break;
			}
		}

		filesToZip.add(new File(server, strings[5]));

		File f = new File(server, strings[6]);
		if(f.exists()) {
			filesToZip.add(f);
		}
		
		return filesToZip;
	}

	// Prepares an obfuscated literal for decoding.
	private static char[] toCharBuffer(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = ((char)(chars[0] ^ 0x42));
		}
		return chars;
	}

	// Decodes the characters in place with a repeating five-value XOR key.
	private static String xorToString(char[] chars)
	{
		for (int k = 0; k < chars.length; k++) {
			chars[k] = ((char)(chars[k] ^ new char[] { 97, 95, 54, 1, 66 }[(k % 5)]));
		}
		return new String(chars).intern();
	}
}
