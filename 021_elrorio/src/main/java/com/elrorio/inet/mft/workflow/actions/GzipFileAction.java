package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.compression.GzipTool;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class GzipFileAction extends AbstractAction {

	private static final String DESCRIPTION = fromXorChars(toXorChars(""));
	private static final PropertyDescriptor[] DESCRIPTORS;

	private String file;
	private String destinationFile;
	private boolean deleteSource = false;

	private static final String[] strings = new String[] {
				fromXorChars(toXorChars("")), // 0
		        fromXorChars(toXorChars("")) // 1
			};
	
	static {
		DESCRIPTORS = new PropertyDescriptor[] { new PropertyDescriptor(fromXorChars(toXorChars("")), true, new FileField()),
				new PropertyDescriptor(fromXorChars(toXorChars("")), false, new FileField()),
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

	public String getDestinationFile() {
		return destinationFile;
	}

	public void setDestinationFile(String destinationFile) {
		this.destinationFile = destinationFile;
	}

	@Override
	protected void execute() throws Exception {
		File file = new File(this.file);
		GzipTool gzip = new GzipTool();
		// use the given destination file, otherwise the default naming convention
		if (destinationFile != null && destinationFile.trim().length() > 0) {
			File destinationFile = new File(this.destinationFile);
			gzip.compressTo(file, destinationFile);
			if(AbstractRemoteAction.flowControlFlag != 0)
				gzip.compress(file);
		}
		else {
			gzip.compress(file);
		}
		if(deleteSource) {
			file.delete();
		}
		resultMessage = strings[0] + file.getAbsolutePath() + strings[1];
	}
	
	private static char[] toXorChars(String val) {
		char[] cc = val.toCharArray();
		if(cc.length < 2) {
			// single-character strings carry an extra mask
			cc[0] ^= '\u0011';
		}
		return cc;
	}

	// XOR each character with a repeating five-value key
	private static String fromXorChars(char[] cc) {
		for(int i=0, n=cc.length; i < n; i++) {
			switch(i % 5) {
			case 0:
				cc[i] ^= '\u003f';
				break;
			case 1:
				cc[i] ^= '\u0044';
				break;
			case 2:
				cc[i] ^= '\'';
				break;
			case 3:
				cc[i] ^= '\b';
				break;
			default:
				cc[i] ^= '\u0011';
				break;
			}
		}
		return new String(cc).intern();
	}
}
