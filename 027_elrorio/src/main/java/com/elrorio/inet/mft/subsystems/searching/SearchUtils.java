package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.VirtualFileFactory;
import com.elrorio.inet.mft.subsystems.CredentialEncoder;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class SearchUtils {
    public static Collection<VirtualFile> collectAllFiles(AccessRights subsystem) throws Exception {
        final Set<VirtualFile> result = CollectionTools.newSet();
        final VirtualFile[] roots = subsystem.getRoots();
        for (final VirtualFile root : roots) {
            collectRecursive(root, subsystem, result);
        }
        return result;
    }

    public static void collectRecursive(VirtualFile root, AccessRights subsystem, Collection<VirtualFile> result) throws Exception {
        final FileInfo[] children = subsystem.listFiles(root.getPath());
        for (final FileInfo child : children) {
            if (VfsPaths.currentDirectory().equals(child.getName()) ||
                VfsPaths.parentDirectory().equals(child.getName())) {
                continue;
            }
            final VirtualFile file = subsystem.getFile(root.resolve(child.getName()).getPath());
            if (!file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                collectRecursive(file, subsystem, result);
            } else {
                result.add(file);
            }
        }
    }

    public static AccessRights openFromDescriptors(VirtualFileDescriptor[] resources, String context, String login, String groupName, VirtualFileFactory service) throws Exception {
        return service.createVirtualFileFromDescriptors(
            resources,
            Collections.<Group>emptyList(),
            "",
            "",
            CredentialEncoder.encode(context, login, groupName));
    }

    public static AccessRights openFromGroup(Group group, String context, String login, String groupName, VirtualFileFactory service) throws Exception {
        return service.createVirtualFileFromDescriptors(
            new VirtualFileDescriptor[0],
            CollectionTools.list(group),
            "",
            "",
            CredentialEncoder.encode(context, login, groupName));
    }

    private SearchUtils() { }
}
