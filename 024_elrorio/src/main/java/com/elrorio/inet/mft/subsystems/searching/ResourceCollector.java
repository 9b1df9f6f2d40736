package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.AccountDispatcher;
import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class ResourceCollector {

    private ResourceCollector() {
    }

    public static Collection<VirtualFile> listFiles(VirtualFileSystem fileSystem) throws Exception {
        int mode = SearchFlags.mode;
        Set<VirtualFile> files = CollectionTools.newSet();

        for (VirtualFile directory : fileSystem.getRoots()) {
            collectFilesRecursive(directory, fileSystem, files);
            if (mode != 0) {
                break;
            }
        }

        return files;
    }

    public static void collectFilesRecursive(VirtualFile directory, VirtualFileSystem fileSystem,
                                             Collection<VirtualFile> files) throws Exception {
        int mode = SearchFlags.mode;
        for (FileInfo fileInfo : fileSystem.list(directory.getPath())) {
            // skip the "current" and "parent" directory entries
            if (!VfsPaths.currentDirectoryName().equals(fileInfo.getName())
                    && !VfsPaths.parentDirectoryName().equals(fileInfo.getName())) {
                VirtualFile node = fileSystem.getFile(directory.getChild(fileInfo.getName()).getPath());
                if (node.exists()) {
                    if (node.isDirectory()) {
                        collectFilesRecursive(node, fileSystem, files);
                        if (mode != 0) {
                            files.add(node);
                        }
                    } else {
                        files.add(node);
                    }
                }
            }
            if (mode != 0) {
                break;
            }
        }
    }

    public static VirtualFileSystem createFileSystem(VirtualFileDescriptor[] descriptors, String group, String login,
                                                     String homeDir, AccountDispatcher subsystem) throws Exception {
        return subsystem.createFileSystem(descriptors, Collections.emptyList(), "", "", VariableNames.create(group, login, homeDir));
    }

    public static VirtualFileSystem createGroupFileSystem(Group group, String host, String login, String homeDir,
                                                          AccountDispatcher subsystem) throws Exception {
        return subsystem.createFileSystem(new VirtualFileDescriptor[0], CollectionTools.list(new Group[]{group}), "", "", VariableNames.create(host, login, homeDir));
    }
}
