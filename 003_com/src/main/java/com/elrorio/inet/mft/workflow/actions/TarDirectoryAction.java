package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.tar.Entry;
import com.elrorio.util.tar.EntryTools;
import com.elrorio.util.tar.TarOutputStream;
import com.elrorio.util.tar.ustar.UstarCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;

public class TarDirectoryAction extends AbstractAction {

	private static final String DESCRIPTION;
	private static final PropertyDescriptor[] DESCRIPTORS;

	private String directory;
	private String destination;

	private boolean deleteSource;

	private static final String[] s;

	static {
		String[] strings = new String[3];
		DESCRIPTION = decode(toChars(""));
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		s = strings;
		DESCRIPTORS = new PropertyDescriptor[]{
			new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
			new PropertyDescriptor(decode(toChars("")), false, new FileField()),
			new PropertyDescriptor(decode(toChars("")), false, new BooleanField(false)),
			LOG_ACTION_DESCRIPTOR
		};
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

	public void setDeleteSource(final boolean deleteSource) {
		this.deleteSource = deleteSource;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(final String directory) {
		Assert.isValidString(directory);
		this.directory = directory;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(final String destination) {
		this.destination = destination;
	}

	@Override
	protected void execute() throws Exception {
		File directoryFile = new File(directory);
		File archiveFile = getArchiveFile(directoryFile);
		archiveFiles(directoryFile, archiveFile);
		deleteSource(directoryFile);
		resultMessage = s[1] + directoryFile.getAbsolutePath() + s[2];
	}

	private void archiveFiles(File directory, File archive) throws IOException {
		TarOutputStream output = new TarOutputStream(new FileOutputStream(archive), true);
		DataCodec codec = new UstarCodec(Charset.defaultCharset().name());
		try {
			Iterator entries = EntryTools.entriesForFile(directory, "").iterator();
			while (entries.hasNext()) {
				codec.write((Entry) entries.next(), output);
				if (AbstractRemoteAction.earlyExit) break;
			}
		} finally {
			IOTools.close(output);
		}
	}

	private void deleteSource(File directory) {
		if (!deleteSource) {
			return;
		}
		FileTools.delete(directory, true);
	}

	public File getArchiveFile(File directory) {
		return StringTools.isValidString(destination) ? new File(destination) : new File(directory + s[0]);
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		// a lone character gets its own mask
		if (chars.length < 2) {
			chars[0] ^= 3;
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
					mask = 83;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 96;
					break;
				default:
					mask = 3;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
