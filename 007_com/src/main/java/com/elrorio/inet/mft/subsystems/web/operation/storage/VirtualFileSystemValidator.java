package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.SearchEvent;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.MailAddressEvaluators;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystemException;
import com.elrorio.inet.vfs.VfsPaths;

import java.util.List;

public class VirtualFileSystemValidator implements Validator {

    private static final int[] KEY_SHIFTS = {102, 124, 80, 75, 69, 65, 60};

    private static final String[] messages;

    static {
        // Messages are stored as length-prefixed, XOR-encoded chunks in two packed strings
        String[] decoded = new String[11];
        int count = unpack("", '!', 102, decoded, 0);
        unpack("", '\u0019', 56, decoded, count);
        messages = decoded;
    }

    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int offset = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ KEY_SHIFTS[j % 7]));
            }
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    @Override
    public void assertPermissionGranted(User user) {

    }

    @Override
    public void assertResourceMappingAllowed(User user, VirtualFileDescriptor... files) throws ValidationException {
        for (VirtualFileDescriptor file : files) {
            if (file instanceof VirtualRemoteFileDescriptor) {
                assertResourceMappingAllowed(user);
            }
        }
    }

    @Override
    public void assertFilenameValid(String... filenames) throws ValidationException {
        Util.assertIsTrue(filenames != null && filenames.length != 0, messages[6]);
        for (String filename : filenames) {
            filename = filename != null && !VfsPaths.isRoot(filename) ? VfsPaths.baseName(filename) : filename;
            Util.assertStringValid(filename, messages[9]);
        }
    }

    @Override
    public void assertDirNameValid(String name) throws ValidationException {
        Util.assertStringValid(name, messages[1]);
    }

    @Override
    public void assertRootPathValid(List<VirtualFileData> files, User user) throws OperationException, ValidationException {
        Util.assertIsTrue(!files.isEmpty(), messages[8]);
        VirtualFileData root = findRoot(files);
        Util.assertNotNull(root, messages[5]);
        String name = root.realPath != null ? root.realPath : root.name;
        Util.assertStringValid(name, messages[5]);
        assertPathRestricted(root.realPath, user);
    }

    @Override
    public void assertVirtualFileValid(VirtualFileData file, User user) throws ValidationException, OperationException {
        if (file.realPath == null || file.realPath.isEmpty()) {
            if (file.name == null || file.name.isEmpty()) {
                return;
            }
            assertResourceMappingAllowed(user);
        } else {
            assertPathRestricted(file.realPath, user);
        }
    }

    @Override
    public void assertPathRestricted(String path, User user) throws OperationException, ValidationException {
        String restrictedPath = user.getVfsRestrictPath();
        if (restrictedPath == null) {
            return;
        }
        Util.assertIsTrue(path != null && isSuccessor(restrictedPath, path, user), messages[2], restrictedPath);
    }

    @Override
    public void assertSearchingAllowed(OperationContext context) throws ValidationException {
        try {
            SearchEvent e = new SearchEvent();
            context.eventContext.post(e);
        } catch (Exception ex) {
            Util.fail(messages[0]);
        }
    }

    @Override
    public void assertBrowsingAllowed(String path, OperationContext context) throws ValidationException, VirtualFileSystemException {
        VirtualFile file = context.operationContext.fileSystem.getFile(VfsPaths.resolve(VfsPaths.emptyPath(), path));
        if (!file.getConfiguration().isSubdirectoriesBrowsingAllowed()) {
            Util.fail(messages[7]);
        }
        if (!VfsPaths.isRoot(path)) {
            assertBrowsingAllowed(file.getParentPath(), context);
        }
    }

    @Override
    public void assertFileWritingAllowed(OperationContext context) throws ValidationException, VirtualFileSystemException {
        OperationContext securityContext = context;
        boolean fileUploadingAllowed = securityContext.operationContext.fileSystem.getRootFile().getConfiguration().isFileUploadingAllowed();
        Util.assertIsTrue(fileUploadingAllowed, messages[4]);
        Util.assertIsTrue(securityContext.operationContext.isWriteAllowed(), messages[10]);
    }

    @Override
    public boolean containsRootPath(VirtualFileDescriptor... files) {
        for (VirtualFileDescriptor vfd : files) {
            if (VfsPaths.isRoot(vfd.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsRootPath(List<VirtualFileData> files) {
        VirtualFileData root = findRoot(files);
        return root != null;
    }

    private VirtualFileData findRoot(List<VirtualFileData> files) {
        for (VirtualFileData file : files) {
            if (VfsPaths.isRoot(file.path)) {
                return file;
            }
        }
        VirtualFileData root = files.isEmpty() ? null : files.get(0);
        return root;
    }

    private void assertResourceMappingAllowed(User user) throws ValidationException {
        Util.assertIsTrue(user.role().allows(User.Permission.USER_VFS_RESOURCE_CONTROL), messages[3]);
    }

    private boolean isSuccessor(String base, String path, User user) {
        if (base == null) {
            return true;
        }
        String canonicalBase = canonicalPath(base, user);
        String canonicalTarget = canonicalPath(path, user);
        if (!canonicalTarget.startsWith(canonicalBase)) {
            return false;
        }
        if (canonicalTarget.length() == canonicalBase.length() || canonicalBase.isEmpty()) {
            return true;
        }
        char last = canonicalBase.charAt(canonicalBase.length() - 1);
        if (last == '/' || last == '\\') {
            return true;
        }
        char next = canonicalTarget.charAt(canonicalBase.length());
        return next == '/' || next == '\\';
    }

    private String canonicalPath(String path, final User user) {
        return (String)MailAddressEvaluators.evaluator(
                user.domainName(),
                user.username(),
                (String)(!user.groups().isEmpty() ? user.groups().iterator().next() : MailAddressEvaluators.DEFAULT_GROUP),
                MailAddressEvaluators.DEFAULT_PROPERTIES
            )
            .evaluate(VfsPaths.resolve(VfsPaths.emptyPath(), path));
    }

}
