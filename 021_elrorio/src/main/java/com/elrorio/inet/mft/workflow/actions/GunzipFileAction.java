package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.compression.GzipTool;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class GunzipFileAction extends AbstractAction {

	private static final String DESCRIPTION = fromXorChars(toXorChars(""));
	private static final PropertyDescriptor[] DESCRIPTORS;

	private String file;
	private String destinationDirectory;
	private boolean deleteSource = false;

	private static final String[] strings = new String[] {
				fromXorChars(toXorChars("")), // 0
		        fromXorChars(toXorChars("")) // 1
		};

	static {
		DESCRIPTORS = new PropertyDescriptor[] { new PropertyDescriptor(fromXorChars(toXorChars("")), true, new FileField()),
				new PropertyDescriptor(fromXorChars(toXorChars("")), true, new DirectoryField()),
				new PropertyDescriptor(fromXorChars(toXorChars("")), false, new BooleanField(false)), LOG_ACTION_DESCRIPTOR };
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	@Override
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

	public String getDestinationDirectory() {
		return destinationDirectory;
	}

	public void setDestinationDirectory(String destinationDirectory) {
		Assert.isValidString(destinationDirectory);
		this.destinationDirectory = destinationDirectory;
	}

	@Override
	protected void execute() throws Exception {
		File file = new File(this.file);
		File destinationDirectory = new File(this.destinationDirectory);
		GzipTool gunzip = new GzipTool();
		gunzip.decompress(file, destinationDirectory);
		if(deleteSource) {
			file.delete();
		}
		resultMessage = strings[1] + file.getAbsolutePath() + strings[0];
	}
	
	private static char[] toXorChars(String val) {
		char[] cc = val.toCharArray();
		if(cc.length < 2) {
			// single-character strings carry an extra mask
			cc[0] ^= 'J';
		}
		return cc;
	}

	// XOR each character with a repeating five-value key
	private static String fromXorChars(char[] cc) {
		for(int i=0, n=cc.length; i < n; i++) {
			switch(i % 5) {
			case 0:
				cc[i] ^= '\u0043';
				break;
			case 1:
				cc[i] ^= '\u007a';
				break;
			case 2:
				cc[i] ^= '\u0019';
				break;
			case 3:
				cc[i] ^= '\r';
				break;
			default:
				cc[i] ^= 'J';
				break;
			}
		}
		return new String(cc).intern();
	}
}
