package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;

import java.util.Collection;
import java.util.Set;

/**
 * Helper methods used by the searching service.
 *
 */
public class SearchingServiceTools {

    /**
     * Creates file list of every file in the filesystem.
     *
     * @param fileSystem filesystem to take files from
     * @return list of files in passed filesystem
     * @throws Exception when some exception occurs
     */
    public static Collection<VirtualFile> listFiles(VirtualFileSystem fileSystem) throws Exception {

        boolean eventFlag = SearchingService.eventFlagEnabled;

        Set<VirtualFile> fileList = CollectionTools.newSet();

        for (VirtualFile root : fileSystem.getRoots()) {
            listFiles(root, fileSystem, fileList);
            if (eventFlag)
                break;
        }

        return fileList;
    }

    /**
     * Traversal method to create file list.
     *
     * @param root root file for the following searching
     * @param fileSystem filesystem to take files from
     * @param files collection to fill with
     * @throws Exception when some exception occurs
     */
    public static void listFiles(VirtualFile root, VirtualFileSystem fileSystem, Collection<VirtualFile> files) throws Exception {

        boolean eventFlag = SearchingService.eventFlagEnabled;

        for (FileInfo fInfo : fileSystem.list(root.getPath())) {

            if (!VfsPaths.currentDirName().equals(fInfo.getName()) &&
                    !VfsPaths.parentDirName().equals(fInfo.getName())) {

                /*We list all files and folders, so it's possible that some
                * of them cannot be read, so we check if it is readable*/

                VirtualFile aRoot = fileSystem.getFile(root.createSuccessor(fInfo.getName()).getPath());

                if (aRoot.isReadable()) {
                    if (aRoot.isDirectory()) {
                        listFiles(aRoot, fileSystem, files);
                        if (eventFlag)
                            files.add(aRoot);
                    } else {
                        files.add(aRoot);
                    }
                }
            }

            if (eventFlag)
                break;
        }
    }

    /**
     * Creates virtual filesystem for account folder.
     *
     * @param accountRoots      root roots for account filesystem
     * @param domain              domain to add group folders from
     * @param tag               tag for filter
     * @param fileSystemFactory factory to create filesystem
     * @return created filesystem instance
     * @throws Exception if the filesystem cannot be created
     */
    public static VirtualFileSystem createAccountVFS(VirtualFileDescriptor[] accountRoots, String domain, String tag, FileSystemFactory fileSystemFactory) throws Exception {
        return fileSystemFactory.create(
                accountRoots,
                new VirtualFileDescriptor[0],
                "",
                "",
                Variables.templateFilter(domain, tag)
        );
    }

    /**
     * Creates virtual filesystem for group folder.
     *
     * @param groupRoots      root roots for group filesystem
     * @param domain            domain to add account folders from
     * @param tag             tag for filter
     * @param fileSystemFactory factory to create filesystem
     * @return created filesystem instance
     * @throws Exception if the filesystem cannot be created
     */
    public static VirtualFileSystem createGroupVFS(VirtualFileDescriptor[] groupRoots, String domain, String tag, FileSystemFactory fileSystemFactory) throws Exception {
        return fileSystemFactory.create(
                new VirtualFileDescriptor[0],
                groupRoots,
                "",
                "",
                Variables.templateFilter(domain, tag)
        );
    }

    /**
     * Stub constructor
     */
    private SearchingServiceTools() {
    }

}
