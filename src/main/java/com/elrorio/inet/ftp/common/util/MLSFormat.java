package com.elrorio.inet.ftp.common.util;

import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;

import java.util.Date;

/**
 * File system format for server side which uses MLSs commands.
 */
public final class MLSFormat implements FileInfoFormat {
	/**
	 * The assembler keeps no state and builds a new date format per call, so one shared instance
	 * serves every call.
	 */
	private static final MLSEntryAssembler ASSEMBLER = new MLSEntryAssembler();

	/**
	 * Creates instance of this class.
	 */
	public MLSFormat() {
	}

	/**
	 * Formats file row as an MLST/MLSD line.
	 * @param file FileInfo object.
	 * @return formatted file row.
	 */
	public String format(FileInfo file) {
		MLSEntry data = new MLSEntry(file.getName());
		data.setSize(new Long(file.getLength()));
		data.setLastModificationDate(new Date(file.getModificationTime()));
		// Only a directory named "." becomes CURRENT_DIRECTORY; no parent-directory type is
		// produced here.
		if (file.getType() == 'd' && file.getName().equals(".")) {
			data.setType(MLSEntry.Type.CURRENT_DIRECTORY);
		} else {
			data.setType(file.getType() == 'd' ? MLSEntry.Type.DIRECTORY : MLSEntry.Type.FILE);
		}
		MLSEntry.Permissions permissions = new MLSEntry.Permissions();
		// For directories, writability grants m, p, c and f, and readability grants e and l. For
		// files, writability grants a and w, and readability grants r.
		if (file.getType() == 'd') {
			permissions.setDirectoryCreationAllowed(file.isWritable());
			permissions.setDirectoryEnteringAllowed(file.isReadable());
			permissions.setDirectoryPurgingAllowed(file.isWritable());
			permissions.setFileCreationAllowed(file.isWritable());
			permissions.setListingAllowed(file.isReadable());
			permissions.setRenamingAllowed(file.isWritable());
		} else {
			permissions.setFileAppendingAllowed(file.isWritable());
			permissions.setFileReadingAllowed(file.isReadable());
			permissions.setFileWritingAllowed(file.isWritable());
		}
		// Deletion follows writability for both files and directories.
		permissions.setDeletionAllowed(file.isWritable());
		data.setPermissions(permissions);
		return ASSEMBLER.storeEntry(data);
	}

	/**
	 * Parses file row given as an MLST/MLSD line.
	 * @param file file row.
	 * @return FileInfo object.
	 * @throws IllegalArgumentException if parsing file row  fails.
	 */
	public FileInfo parse(String file) {
		MLSEntry data = ASSEMBLER.restoreEntry(file);
		FileInfo result = new FileInfo();
		if (data.getPathname() != null) result.setName(data.getPathname());
		if (data.getSize() != null) result.setLength(data.getSize().longValue());
		if (data.getLastModificationDate() != null) result.setModificationTime(data.getLastModificationDate().getTime());
		// The DIRECTORY, current and parent directory constants map to 'd'. OS-specific types
		// become '-'.
		if (data.getType() != null) result.setType(data.getType() == MLSEntry.Type.DIRECTORY || data.getType() == MLSEntry.Type.CURRENT_DIRECTORY
			|| data.getType() == MLSEntry.Type.PARENT_DIRECTORY ? 'd' : '-');
		if (data.getPermissions() != null) {
			MLSEntry.Permissions permissions = data.getPermissions();
			// Readable if any read-type letter is present; writable if any write-type letter is.
			// Deletion alone does not make the entry writable.
			result.setReadable(permissions.isDirectoryEnteringAllowed() || permissions.isListingAllowed() || permissions.isFileReadingAllowed());
			result.setWritable(permissions.isDirectoryCreationAllowed() || permissions.isDirectoryPurgingAllowed() || permissions.isFileCreationAllowed()
				|| permissions.isRenamingAllowed() || permissions.isFileAppendingAllowed() || permissions.isFileWritingAllowed());
		}
		return result;
	}
}
