package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.SearchEvent2;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.CanonicalPathEvaluatorFactory;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.FileWriteException;
import com.elrorio.inet.vfs.VfsPaths;

import java.util.Iterator;
import java.util.List;

public class VirtualFileSystemValidator implements Validator {
    private static final String[] messages;

    static {
        // Decodes the message table from two encoded blobs, each split into length-prefixed segments.
        String[] tmp = new String[11];
        int tmpIdx = 0;
        String s = "";
        int n = "".length();
        int m = 25;
        int i = -1;
        int key = 28;
        boolean lastBlob = false;
        while (true) {
            ++i;
            char[] charArray = s.substring(i, i + m).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 67;
                        break;
                    }
                    case 1: {
                        mask = 104;
                        break;
                    }
                    case 2: {
                        mask = 100;
                        break;
                    }
                    case 3: {
                        mask = 59;
                        break;
                    }
                    case 4: {
                        mask = 89;
                        break;
                    }
                    case 5: {
                        mask = 71;
                        break;
                    }
                    default: {
                        mask = 119;
                        break;
                    }
                }
                charArray[index] = (char) (charArray[index] ^ (key ^ mask));
                ++index;
            } while (index < charArray.length);
            tmp[tmpIdx++] = new String(charArray).intern();
            if ((i += m) < n) {
                m = s.charAt(i);
                continue;
            }
            if (lastBlob) {
                break;
            }
            s = "";
            n = "".length();
            m = 32;
            i = -1;
            key = 80;
            lastBlob = true;
        }
        messages = tmp;
    }

    @Override
    public void assertPermissionGranted(User user) {
    }

    @Override
    public void assertResourceMappingAllowed(User user, VirtualFileDescriptor... descriptors) throws Validator.ValidationException {
        String[] cachedStrings = AbstractInteractor.getCachedStrings();
        int count = descriptors.length;
        int index = 0;
        while (index < count) {
            VirtualFileDescriptor vfd = descriptors[index];
            try {
                if (vfd instanceof VirtualRemoteFileDescriptor) {
                    this.assertResourceMappingAllowed(user);
                }
            }
            catch (Validator.ValidationException e) {
                throw VirtualFileSystemValidator.passException(e);
            }
            ++index;
            if (cachedStrings != null) break;
        }
    }

    @Override
    public void assertFilenameValid(String ... filenames) throws Validator.ValidationException {
        String[] cachedStrings = AbstractInteractor.getCachedStrings();
        try {
            boolean notEmpty = filenames != null && filenames.length != 0;
            Validator.Util.assertIsTrue(notEmpty, messages[5]);
        }
        catch (Validator.ValidationException e) {
            throw VirtualFileSystemValidator.passException(e);
        }
        int count = filenames.length;
        int index = 0;
        while (index < count) {
            String filename = filenames[index];
            try {
                String name = filename != null && !VfsPaths.isRoot(filename) ? VfsPaths.baseName(filename) : filename;
                Validator.Util.assertStringValid(name, messages[0]);
            }
            catch (Validator.ValidationException e) {
                throw VirtualFileSystemValidator.passException(e);
            }
            ++index;
            if (cachedStrings != null) break;
        }
    }

    @Override
    public void assertDirNameValid(String dirName) throws Validator.ValidationException {
        Validator.Util.assertStringValid(dirName, messages[2]);
    }

    @Override
    public void assertRootPathValid(List<VirtualFileData> virtualFiles, User user) throws OperationException, Validator.ValidationException {
        try {
            Validator.Util.assertIsTrue(!virtualFiles.isEmpty(), messages[3]);
            VirtualFileData root = this.findRoot(virtualFiles);
            try {
                Validator.Util.assertNotNull(root, messages[1]);
                String value = root.realPath != null ? root.realPath : root.name;
                Validator.Util.assertStringValid(value, messages[1]);
                this.assertPathRestricted(root.realPath, user);
            }
            catch (OperationException e) {
                throw VirtualFileSystemValidator.passException(e);
            }
        }
        catch (OperationException e) {
            throw VirtualFileSystemValidator.passException(e);
        }
    }

    @Override
    public void assertVirtualFileValid(VirtualFileData virtualFile, User user) throws Validator.ValidationException, OperationException {
        String[] cachedStrings = AbstractInteractor.getCachedStrings();
        try {
            if (virtualFile.realPath != null && !virtualFile.realPath.isEmpty()) {
                this.assertPathRestricted(virtualFile.realPath, user);
                if (cachedStrings == null) return;
            }
            if (virtualFile.name == null) return;
            if (virtualFile.name.isEmpty()) {
                return;
            }
            this.assertResourceMappingAllowed(user);
        }
        catch (Validator.ValidationException e) {
            throw VirtualFileSystemValidator.passException(e);
        }
    }

    @Override
    public void assertPathRestricted(String filename, User user) throws OperationException, Validator.ValidationException {
        String vfsRestrictPath = user.getVfsRestrictPath();
        try {
            if (vfsRestrictPath == null) return;
            boolean allowed = filename != null && this.isSuccessor(vfsRestrictPath, filename, user);
            Validator.Util.assertIsTrue(allowed, messages[9], vfsRestrictPath);
        }
        catch (OperationException e) {
            throw VirtualFileSystemValidator.passException(e);
        }
    }

    @Override
    public void assertSearchingAllowed(OperationContext context) throws Validator.ValidationException {
        try {
            context.eventContext.post(new SearchEvent2());
            return;
        }
        catch (Exception e) {
            Validator.Util.fail(messages[6]);
            return;
        }
    }

    @Override
    public void assertBrowsingAllowed(String virtualPath, OperationContext context) throws Validator.ValidationException, FileWriteException {
        VirtualFile file = context.userSession.fileSystem.getFile(VfsPaths.resolve(VfsPaths.emptyPath(), virtualPath));
        try {
            if (!file.getPermissions().isSubdirectoriesBrowsingAllowed()) {
                Validator.Util.fail(messages[7]);
            }
        }
        catch (Validator.ValidationException e) {
            throw VirtualFileSystemValidator.passException(e);
        }
        try {
            if (VfsPaths.isRoot(virtualPath)) return;
            this.assertBrowsingAllowed(file.getUrl(), context);
        }
        catch (Validator.ValidationException e) {
            throw VirtualFileSystemValidator.passException(e);
        }
    }

    @Override
    public void assertFileWritingAllowed(OperationContext context) throws Validator.ValidationException, FileWriteException {
        Validator.Util.assertNotNull(context.userSession, messages[4]);
        Validator.Util.assertNotNull(context.userSession.fileSystem, messages[10]);
        Validator.Util.assertIsTrue(context.userSession.fileSystem.getRoot().getPermissions().isFileUploadingAllowed(), messages[10]);
        Validator.Util.assertIsTrue(context.userSession.canWrite(), messages[10]);
    }

    @Override
    public boolean containsRootPath(VirtualFileDescriptor ... descriptors) {
        int count = descriptors.length;
        String[] cachedStrings = AbstractInteractor.getCachedStrings();
        int index = 0;
        boolean isRoot;
        while (index < count) {
            isRoot = VfsPaths.isRoot(descriptors[index].getPath());
            if (cachedStrings != null) {
                return isRoot;
            }
            if (isRoot) {
                return true;
            }
            ++index;
        }
        return false;
    }

    @Override
    public boolean containsRootPath(List<VirtualFileData> virtualFiles) {
        return this.findRoot(virtualFiles) != null;
    }

    private VirtualFileData findRoot(List<VirtualFileData> virtualFiles) {
        String[] cachedStrings = AbstractInteractor.getCachedStrings();
        Iterator<VirtualFileData> iterator = virtualFiles.iterator();
        boolean found;
        do {
            if (iterator.hasNext()) {
                VirtualFileData virtualFile = iterator.next();
                found = VfsPaths.isRoot(virtualFile.path);
                if (cachedStrings != null) break;
                if (!found) continue;
                return virtualFile;
            }
            found = virtualFiles.isEmpty();
            break;
        } while (true);
        if (!found) return virtualFiles.get(0);
        return null;
    }

    private void assertResourceMappingAllowed(User user) throws Validator.ValidationException {
        Validator.Util.assertIsTrue(user.role().allows(User.Permission.USER_VFS_RESOURCE_CONTROL), messages[8]);
    }

    private boolean isSuccessor(String predecessor, String successor, User user) {
        return predecessor == null || this.canonicalPath(successor, user).startsWith(this.canonicalPath(predecessor, user));
    }

    private String canonicalPath(String path, User user) {
        return (String) CanonicalPathEvaluatorFactory.evaluatorFor(user.domainName(), user.username(), !user.userGroups().isEmpty() ? user.userGroups().iterator().next() : CanonicalPathEvaluatorFactory.DEFAULT_GROUP, CanonicalPathEvaluatorFactory.DEFAULT_PARAMETERS)
                .evaluate(VfsPaths.join(VfsPaths.emptyPath(), path));
    }

    private static <T extends Exception> T passException(T e) {
        return e;
    }
}
