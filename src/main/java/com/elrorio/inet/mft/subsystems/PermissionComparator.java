package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.AccessPermissions;

import java.util.Comparator;

public class PermissionComparator implements Comparator<DescriptorEntry> {

	@Override
	public int compare(DescriptorEntry a, DescriptorEntry b)
	{
		int result = a.descriptor.getPath().compareTo(b.descriptor.getPath());
		return result != 0 ? result : comparePermissions(a, b);
	}

	private int comparePermissions(DescriptorEntry a, DescriptorEntry b)
	{
		AccessPermissions permissionA = a.descriptor.getAccessPermissions();
		AccessPermissions permissionB = b.descriptor.getAccessPermissions();
		int result = compareFlags(permissionA.isDirectoryDeletionAllowed(), permissionB.isDirectoryDeletionAllowed());
		if (result != 0) {
			return result;
		}
		result = compareFlags(permissionA.isFileDeletionAllowed(), permissionB.isFileDeletionAllowed());
		if (result != 0) {
			return result;
		}
		result = compareFlags(permissionA.isFileRenamingAllowed(), permissionB.isFileRenamingAllowed());
		if (result != 0) {
			return result;
		}
		result = compareFlags(permissionA.isFileAppendingAllowed(), permissionB.isFileAppendingAllowed());
		if (result != 0) {
			return result;
		}
		result = compareFlags(permissionA.isFileUploadingAllowed(), permissionB.isFileUploadingAllowed());
		if (result != 0) {
			return result;
		}
		result = compareFlags(permissionA.isFileDownloadingAllowed(), permissionB.isFileDownloadingAllowed());
		if (result != 0) {
			return result;
		}
		result = compareFlags(permissionA.isDirectoryMakingAllowed(), permissionB.isDirectoryMakingAllowed());
		if (result != 0) {
			return result;
		}
		result = compareFlags(permissionA.isSubdirectoriesBrowsingAllowed(), permissionB.isSubdirectoriesBrowsingAllowed());
		if (result != 0) {
			return result;
		}
		result = compareFlags(permissionA.isDirectoriesListingAllowed(), permissionB.isDirectoriesListingAllowed());
		if (result != 0) {
			return result;
		}
		result = compareFlags(permissionA.isFileListingAllowed(), permissionB.isFileListingAllowed());
		if (result != 0) {
			return result;
		}
		if ((a.label != null) && (b.label != null)) {
			return a.label.compareTo(b.label);
		}
		return (a.label == null) && (b.label == null) ? 0 : (a.label == null) ? -1 : 1;
	}

	private int compareFlags(boolean allowed, boolean anotherAllowed)
	{
		return (allowed && !anotherAllowed)
		       ? -1
		       : (!allowed && anotherAllowed) ? 1 : 0;
	}
}
