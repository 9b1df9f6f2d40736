package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.archive.Zipper;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class SystemConfigurationBackupAction extends AbstractAction {

	private static final String DESCRIPTION;
	private static final PropertyDescriptor[] DESCRIPTORS;
	private String destinationDirectory;
	private String serverDirectory;
	private static final String[] s;

	static {
		String[] strings = new String[9];
		DESCRIPTION = decode(toChars(""));
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		strings[3] = decode(toChars(""));
		strings[4] = decode(toChars(""));
		strings[5] = decode(toChars(""));
		strings[6] = decode(toChars(""));
		strings[7] = decode(toChars(""));
		strings[8] = decode(toChars(""));
		s = strings;
		DESCRIPTORS = new PropertyDescriptor[]{
				new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
				new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
				LOG_ACTION_DESCRIPTOR};
	}

	public String getDescription() {
		return (DESCRIPTION);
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

	@Override
	public void execute() throws Exception {
		File serverDirectoryFile;
		File baseDirectoryFile;
		File ptzBaseFile;

		baseDirectoryFile = new File(destinationDirectory);

		if (!baseDirectoryFile.exists()) {
			baseDirectoryFile.mkdir();
		}

		serverDirectoryFile = new File(serverDirectory);

		ptzBaseFile = new File(baseDirectoryFile, getFileName());
		Vector files = getFilesToZip(serverDirectoryFile);

		Zipper zipper = new Zipper();

		zipper.zipFiles(ptzBaseFile, files);

		resultMessage = s[0] + baseDirectoryFile.getAbsolutePath();
	}

	private String getFileName() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(s[6]);
		String dateString = dateFormat.format(new Date());
		dateString.replace('-', '_');
		return s[8] + dateString + s[7];
	}

	private Vector getFilesToZip(File serverDirectoryFile) {
		String fileName;
		File[] fileArray = serverDirectoryFile.listFiles();
		Vector files = new Vector();
		Vector flist = new Vector(Arrays.asList(fileArray));
		for (int j = 0; j < flist.size(); j++) {
			File f = (File) flist.get(j);
			fileName = f.getName();
			if (fileName.endsWith(s[4])) {
				files.add(f);
			} else if (fileName.endsWith(s[2])) {
				files.add(f);
			} else if (fileName.endsWith(s[5])) {
				files.add(f);
			}
			if (AbstractRemoteAction.shortCircuitLoops) break;
		}
		files.add(new File(serverDirectoryFile, s[1]));
		File optional = new File(serverDirectoryFile, s[3]);
		if (optional.exists()) {
			files.add(optional);
		}
		return files;
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		// a lone character gets its own mask
		if (chars.length < 2) {
			chars[0] ^= 0x5d;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 54;
					break;
				default:
					mask = 93;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
