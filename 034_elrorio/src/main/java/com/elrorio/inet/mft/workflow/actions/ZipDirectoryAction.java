package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.archive.ZipUtility;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ZipDirectoryAction extends AbstractAction {

	private static final String DESCRIPTION;
	
	private static final String[] strings;

	private String directory;
	private String destination;
	private boolean deleteSource;
	
	  private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
		new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()), 
		new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()), 
		new PropertyDescriptor(xorToString(toCharBuffer("")), false, new BooleanField(false)), 
		LOG_ACTION_DESCRIPTOR 
	};

	static {
		String s1 = "";
		String s3 = "";
		String s4 = "";

		DESCRIPTION = xorToString(toCharBuffer(s1));

		String temp[] = new String[] { xorToString(toCharBuffer(s3)), xorToString(toCharBuffer(s4)) };

		strings = temp;
	}
	
	public ZipDirectoryAction() {
		super();
		deleteSource = false;
	}
	
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}
	
	public String getDescription() {
		return DESCRIPTION;
	}

	public boolean getDeleteSource() {
		return deleteSource;
	}

	public void setDeleteSource(boolean deleteSource) {
		this.deleteSource = deleteSource;
	}
	
	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		Assert.isValidString(directory);
		this.directory = directory;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	protected void execute() throws Exception {
		File source = new File(directory);
		ZipUtility compressor = new ZipUtility();
		if(StringTools.isValidString(destination)) {
			compressor.zipTo(source, new File(destination));
			if(AbstractRemoteAction.earlyExitFlag != 0) {
				compressor.zip(source);
			}
		}
		else {
			compressor.zip(source);
		}
		if(deleteSource) {
			FileTools.delete(source, true);
		}
		resultMessage = strings[1] + source.getAbsolutePath() + strings[0];
	}

	// Prepares an obfuscated literal for decoding.
	private static char[] toCharBuffer(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = ((char)(chars[0] ^ 0x3B));
		}
		return chars;
	}

	// Decodes the characters in place with a repeating five-value XOR key.
	private static String xorToString(char[] chars)
	{
		for (int k = 0; k < chars.length; k++) {
			chars[k] = ((char)(chars[k] ^ new char[] { 12, 114, 80, 39, 59 }[(k % 5)]));
		}
		return new String(chars).intern();
	}
}
