package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.archive.ZipUtility;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ZipFileAction extends AbstractAction {

	private static final String DESCRIPTION;
	
	private static final String[] strings;
	
	private String file;
	private String destination;
	private boolean deleteSource;
	
	private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
		new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()), 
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

	public ZipFileAction() {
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
	
	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		Assert.isValidString(file);
		this.file = file;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	protected void execute() throws Exception {
		File source = new File(file);
		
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
			source.delete();
		}
		resultMessage = strings[0] + source.getAbsolutePath() + strings[1];
	}

	// Prepares an obfuscated literal for decoding.
	private static char[] toCharBuffer(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = ((char)(chars[0] ^ 0x48));
		}
		return chars;
	}

	// Decodes the characters in place with a repeating five-value XOR key.
	private static String xorToString(char[] chars)
	{
		for (int k = 0; k < chars.length; k++) {
			chars[k] = ((char)(chars[k] ^ new char[] { 38, 114, 118, 8, 72 }[(k % 5)]));
		}
		return new String(chars).intern();
	}
}
