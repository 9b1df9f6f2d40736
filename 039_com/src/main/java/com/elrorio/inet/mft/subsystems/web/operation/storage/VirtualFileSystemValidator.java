package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.DefaultEventVisitor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.PatternReplacers;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystemException;
import com.elrorio.inet.vfs.PathUtils;

import java.util.Iterator;
import java.util.List;

public class VirtualFileSystemValidator implements Validator {

	public void assertPermissionGranted(User user) {
	}

	public void assertResourceMappingAllowed(User user, VirtualFileDescriptor... virtualFileDescriptors) throws ValidationException {
		for (VirtualFileDescriptor descriptor : virtualFileDescriptors) {
			if (descriptor instanceof VirtualRemoteFileDescriptor) {
				assertResourceMappingAllowed(user);
			}
		}
	}

	public void assertFilenameValid(String... filenames) throws ValidationException {
		Util.assertIsTrue(filenames != null && filenames.length != 0, messages[8]);
		for (String filename : filenames) {
			Util.assertStringValid(filename, messages[9]);
		}
	}

	public void assertDirNameValid(String name) throws ValidationException {
		Util.assertStringValid(name, messages[5]);
	}

	public void assertRootPathValid(List<VirtualFileData> files, User user) throws OperationException, ValidationException {
		Util.assertIsTrue(!files.isEmpty(), messages[0]);
		VirtualFileData root = findRoot(files);
		Util.assertNotNull(root, messages[3]);
		Util.assertStringValid(root.realPath != null ? root.realPath : root.name, messages[3]);
		assertPathRestricted(root.realPath, user);
	}

	public void assertVirtualFileValid(VirtualFileData vf, User user) throws ValidationException, OperationException {
		if (vf.realPath == null || vf.realPath.isEmpty()) {
			if (vf.name == null || vf.name.isEmpty()) {
				return;
			}
			assertResourceMappingAllowed(user);
		} else {
			assertPathRestricted(vf.realPath, user);
		}
	}

	public void assertPathRestricted(String path, User user) throws OperationException, ValidationException {
		String restrictedPath = user.getVfsRestrictPath();
		if (restrictedPath == null) {
			return;
		}
		boolean valid = path != null && isSuccessor(restrictedPath, path, user);
		Util.assertIsTrue(valid, messages[1], restrictedPath);
	}

	public void assertSearchingAllowed(OperationContext context) throws ValidationException {
		try {
			context.eventContext.post(new DefaultEventVisitor());
		} catch (Exception e) {
			Util.fail(messages[6]);
		}
	}

	public void assertBrowsingAllowed(String path, OperationContext context) throws ValidationException, VirtualFileSystemException {
		VirtualFile directory = context.operationContext.fileSystem.getFile(PathUtils.normalize(path));
		if (!directory.getPermissions().isSubdirectoriesBrowsingAllowed()) {
			Util.fail(messages[10]);
		}
		if (PathUtils.isEmptyPath(path)) {
			return;
		}
		String parentPath = directory.getPath();
		assertBrowsingAllowed(parentPath, context);
	}

	public void assertFileWritingAllowed(OperationContext context) throws ValidationException, VirtualFileSystemException {
		boolean valid = context.operationContext.fileSystem.getWorkingDirectory().getPermissions().isFileUploadingAllowed();
		Util.assertIsTrue(valid, messages[4]);
		Util.assertIsTrue(context.operationContext.canWrite(), messages[7]);
	}

	public boolean containsRootPath(VirtualFileDescriptor... fileDescriptors) {
		for (VirtualFileDescriptor descriptor : fileDescriptors) {
			boolean empty = PathUtils.isEmptyPath(descriptor.getPath());
			if (empty) {
				return true;
			}
		}
		return false;
	}

	public boolean containsRootPath(List<VirtualFileData> files) {
		return findRoot(files) != null;
	}

	// Falls back to the first entry when no entry has the root path.
	private VirtualFileData findRoot(List<VirtualFileData> files) {
		boolean found = false;
		for (VirtualFileData vfd : files) {
			found = PathUtils.isEmptyPath(vfd.path);
			if (found) {
				return vfd;
			}
		}
		return !files.isEmpty() ? files.get(0) : null;
	}

	private void assertResourceMappingAllowed(User user) throws ValidationException {
		boolean allowed = user.role().allows(User.Permission.USER_VFS_RESOURCE_CONTROL);
		Util.assertIsTrue(allowed, messages[2]);
	}

	private boolean isSuccessor(String parent, String child, User user) {
		if (parent == null) {
			return true;
		}
		String parentPath = canonicalPath(parent, user);
		String childPath = canonicalPath(child, user);
		if (!childPath.startsWith(parentPath)) {
			return false;
		}
		if (childPath.length() == parentPath.length() || parentPath.isEmpty()) {
			return true;
		}
		return isSeparator(parentPath.charAt(parentPath.length() - 1)) || isSeparator(childPath.charAt(parentPath.length()));
	}

	private static boolean isSeparator(char c) {
		return c == '/' || c == '\\';
	}

	private String canonicalPath(String path, User user) {
		return (String) PatternReplacers.fullPathReplacer(user.domainName(), user.username(),
				!user.groups().isEmpty() ? user.groups().iterator().next() : PatternReplacers.OPTIONAL_KEY, PatternReplacers.EXTENSION_KEY)
				.evaluate(PathUtils.resolve(PathUtils.getRoot(), path));
	}

	private static final String[] messages;
	// Decodes the message table from two packed, length-prefixed strings.
	static {
		String[] decoded = new String[11];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0019';
		int offset = -1;
		int key = 90;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 57;
						break;
					case 1:
						mask = 70;
						break;
					case 2:
						mask = 1;
						break;
					case 3:
						mask = 57;
						break;
					case 4:
						mask = 16;
						break;
					case 5:
						mask = 13;
						break;
					default:
						mask = 111;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = ""
					.length();
			chunkLength = '\u0019';
			offset = -1;
			key = 75;
			secondPart = true;
		}
		messages = decoded;
	}
}
