package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;

import java.util.Collection;
import java.util.Set;

public class SearchingServiceTools {

    public static Collection<VfsFile> listFiles(VirtualFileSystem fileSystem) throws Exception {
        boolean countingEnabled = SearchingService.IS_COUNTING_ENABLED;
        final Set<VfsFile> files = CollectionTools.newSet();

        for (VfsFile file : fileSystem.getRoots()) {
            listFiles(file, fileSystem, files);

            if (countingEnabled) {
                break;
            }
        }

        return files;
    }

    public static void listFiles(VfsFile folder,
                                        VirtualFileSystem fileSystem,
                                        Collection<VfsFile> files) throws Exception {
        boolean countingEnabled = SearchingService.IS_COUNTING_ENABLED;
        // Getting file list
        for (FileInfo fileInfo : fileSystem.listFileInfos(folder.getPath())) {
            if (!PathResolver.getCurrentDirName().equals(fileInfo.getName()) &&
                    !PathResolver.getParentDirName().equals(fileInfo.getName())) {
                VfsFile successor = folder.createSuccessor(fileInfo.getName());
                VfsFile entry = fileSystem.getFile(successor.getPath());

                if (entry.exists()) {
                    if (entry.isDirectory()) {
                        listFiles(entry, fileSystem, files);
                        if (countingEnabled) {
                            files.add(entry);
                        }
                    } else {
                        files.add(entry);
                    }
                }
            }

            if (countingEnabled) {
                break;
            }
        }
    }

    public static VirtualFileSystem createAccountVFS(
            VirtualFileDescriptor[] paths,
            String template,
            String accName,
            FileSystemFactory fsFactory) throws Exception {
        return fsFactory.create(
                paths,
                new VirtualFileDescriptor[]{},
                "",
                "",
                Variables.templateFilter(template, accName)
        );
    }

    public static VirtualFileSystem createGroupVFS(
            VirtualFileDescriptor[] paths,
            String template,
            String groupName,
            FileSystemFactory fsFactory) throws Exception {
        return fsFactory.create(
                new VirtualFileDescriptor[]{},
                paths,
                "",
                "",
                Variables.templateFilter(template, groupName)
        );
    }

    private SearchingServiceTools() {
    }

}
