package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.AccessPermissions;

import java.util.Comparator;

public class VirtualFileEntryComparator implements Comparator<VirtualFileEntry> {

	@Override
	public int compare(VirtualFileEntry e1, VirtualFileEntry e2) {
		int compareResult = e1.descriptor.getPath().compareTo(e2.descriptor.getPath());
		if (compareResult != 0) {
			return compareResult;
		}

		return compareAccessPermissions(e1, e2);
	}

	private int compareAccessPermissions(VirtualFileEntry e1, VirtualFileEntry e2) {
		AccessPermissions ap1 = e1.descriptor.getAccessPermissions();
		AccessPermissions ap2 = e2.descriptor.getAccessPermissions();

		int compareResult = compareBooleans(
				ap1.isDirectoryDeletionAllowed(), ap2.isDirectoryDeletionAllowed());
		if (compareResult != 0) {
			return compareResult;
		}

		compareResult = compareBooleans(
				ap1.isFileDeletionAllowed(), ap2.isFileDeletionAllowed());
		if (compareResult != 0) {
			return compareResult;
		}

		compareResult = compareBooleans(
				ap1.isFileRenamingAllowed(), ap2.isFileRenamingAllowed());
		if (compareResult != 0) {
			return compareResult;
		}

		compareResult = compareBooleans(
				ap1.isFileAppendingAllowed(), ap2.isFileAppendingAllowed());
		if (compareResult != 0) {
			return compareResult;
		}

		compareResult = compareBooleans(
				ap1.isFileUploadingAllowed(), ap2.isFileUploadingAllowed());
		if (compareResult != 0) {
			return compareResult;
		}

		compareResult = compareBooleans(
				ap1.isFileDownloadingAllowed(), ap2.isFileDownloadingAllowed());
		if (compareResult != 0) {
			return compareResult;
		}

		compareResult = compareBooleans(
				ap1.isDirectoryMakingAllowed(), ap2.isDirectoryMakingAllowed());
		if (compareResult != 0) {
			return compareResult;
		}

		compareResult = compareBooleans(
				ap1.isSubdirectoriesBrowsingAllowed(), ap2.isSubdirectoriesBrowsingAllowed());
		if (compareResult != 0) {
			return compareResult;
		}

		compareResult = compareBooleans(
				ap1.isDirectoriesListingAllowed(), ap2.isDirectoriesListingAllowed());
		if (compareResult != 0) {
			return compareResult;
		}

		compareResult = compareBooleans(
				ap1.isFileListingAllowed(), ap2.isFileListingAllowed());
		if (compareResult != 0) {
			return compareResult;
		}

		if (e1.description != null && e2.description != null) {
			return e1.description.compareTo(e2.description);
		}
		if (e1.description == null && e2.description == null) {
			return 0;
		}
		return e1.description == null ? -1 : 1;
	}

	private int compareBooleans(boolean b1, boolean b2) {
		if (b1 && !b2) {
			return -1;
		}
		if (!b1 && b2) {
			return 1;
		}
		return 0;
	}
}
