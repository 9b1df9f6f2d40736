package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.filetransfer.SearchEvent;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.PathVariables;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsPaths;

import java.util.List;

public class VirtualFileSystemValidator implements Validator {

    private static final String[] messages;

    // Decodes the message table from two length-prefixed encoded parts.
    static {
        String[] strings = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0019';
        int offset = -1;
        int key = 73;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 20;
                        break;
                    case 1:
                        salt = 21;
                        break;
                    case 2:
                        salt = 71;
                        break;
                    case 3:
                        salt = 84;
                        break;
                    case 4:
                        salt = 92;
                        break;
                    case 5:
                        salt = 26;
                        break;
                    default:
                        salt = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\u0019';
            offset = -1;
            key = 26;
            lastPart = true;
        }
        messages = strings;
    }

    @Override
    public void assertPermissionGranted(User user) {
    }

    @Override
    public void assertResourceMappingAllowed(
        User user,
        VirtualFileDescriptor... descriptors) throws ValidationException
    {
        for (VirtualFileDescriptor descriptor : descriptors) {
            if (descriptor instanceof VirtualRemoteFileDescriptor) {
                assertResourceMappingAllowed(user);
            }
        }
    }

    @Override
    public void assertFilenameValid(String... aNames) throws ValidationException {
        Validator.Util.assertIsTrue(aNames != null && aNames.length != 0, messages[4]);
        for (String aName : aNames) {
            Validator.Util.assertStringValid(aName, messages[9]);
        }
    }

    @Override
    public void assertDirNameValid(String aName) throws ValidationException {
        Validator.Util.assertStringValid(aName, messages[1]);
    }

    @Override
    public void assertRootPathValid(List<VirtualFileData> mappings,
                                    User user) throws OperationException, ValidationException {
        Validator.Util.assertIsTrue(!mappings.isEmpty(), messages[0]);
        VirtualFileData root = findRoot(mappings);
        String path = messages[10];
        Validator.Util.assertNotNull(root, path);
        Validator.Util.assertStringValid(root.realPath != null ? root.realPath :
                                         root.name, messages[10]);
        assertPathRestricted(root.realPath, user);
    }

    @Override
    public void assertVirtualFileValid(VirtualFileData virtualFile,
                                       User user) throws ValidationException, OperationException {
        if (virtualFile.realPath != null && !virtualFile.realPath.isEmpty()) {
            assertPathRestricted(virtualFile.realPath, user);
            return;
        }
        if (virtualFile.name == null || virtualFile.name.isEmpty()) {
            return;
        }
        assertResourceMappingAllowed(user);
    }

    @Override
    public void assertPathRestricted(String virtualPath,
                                     User user) throws OperationException, ValidationException {
        String restricted = user.getVfsRestrictPath();
        if (restricted == null) {
            return;
        }
        Validator.Util.assertIsTrue(virtualPath != null && isSuccessor(restricted, virtualPath, user),
                                    messages[6],
                                    restricted);
    }

    @Override
    public void assertSearchingAllowed(OperationContext context) throws ValidationException {
        try {
            context.eventContext.fire(new SearchEvent());
        } catch (Exception exception) {
            Validator.Util.fail(messages[7]);
        }
    }

    @Override
    public void assertBrowsingAllowed(String path,
                                      OperationContext context) throws ValidationException,
                                                                       VfsException {
        VirtualFile file = context.operationContext.fileSystem.getFile(VfsPaths.normalize(
            path));
        boolean subdirectoriesBrowsingAllowed =
            file.getPermissions().isSubdirectoriesBrowsingAllowed();
        if (!subdirectoriesBrowsingAllowed) {
            Validator.Util.fail(messages[2]);
        }
        if (VfsPaths.isRoot(path)) {
            return;
        }
        assertBrowsingAllowed(file.getParentPath(), context);
    }

    @Override
    public void assertFileWritingAllowed(OperationContext context) throws ValidationException,
                                                                          VfsException {
        String path = messages[3];
        Validator.Util.assertIsTrue(context.operationContext.fileSystem.getRoot().getPermissions()
                                        .isFileUploadingAllowed(),
                                    path);
        Validator.Util.assertIsTrue(context.operationContext.isWritable(),
                                    messages[8]);
    }

    @Override
    public boolean containsRootPath(
        VirtualFileDescriptor... descriptors) {
        for (VirtualFileDescriptor descriptor : descriptors) {
            boolean result = VfsPaths.isRoot(descriptor.getPath());
            if (result) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsRootPath(List<VirtualFileData> mappings) {
        return findRoot(mappings) != null;
    }

    private VirtualFileData findRoot(List<VirtualFileData> mappings) {
        for (VirtualFileData mapping : mappings) {
            boolean result = VfsPaths.isRoot(mapping.path);
            if (result) {
                return mapping;
            }
        }
        return !mappings.isEmpty() ? mappings.get(0) : null;
    }

    private void assertResourceMappingAllowed(User user) throws ValidationException {
        Validator.Util.assertIsTrue(user.role().allows(User.Permission.USER_VFS_RESOURCE_CONTROL),
                                    messages[5]);
    }

    private boolean isSuccessor(String parent,
                                String testee,
                                User user) {
        return parent == null || canonicalPath(testee, user).startsWith(
            canonicalPath(parent, user));
    }

    private String canonicalPath(String path,
                                 User user) {
        return (String) PathVariables.resolver(user.domainName(),
                    user.username(),
                    !user.groups().isEmpty() ? user.groups().iterator().next() :
                    PathVariables.DEFAULT_GROUP, PathVariables.DEFAULT_OPTIONS)
            .evaluate(VfsPaths.resolve(VfsPaths.emptyPath(), path));
    }
}
