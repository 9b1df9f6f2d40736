package com.elrorio.inet.mft.transport.web.storage.http;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.inet.vfs.VfsAccessChecker;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Transforms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.Clock;
import com.elrorio.util.Collections2;
import com.elrorio.util.Filters;
import com.elrorio.util.FileMetadata;
import com.elrorio.util.ApplicationMarker;

import java.util.Collections;
import java.util.List;

@ApplicationMarker
public class FileListingViewHelper {

    private RequestContext requestContext;
    private List<VirtualFileVO> fileListing;
    private VirtualFileVO currentDir;
    private List<FileMetadata> files;
    private SortOrderToken sortOrder;
    private boolean fileUploadAllowed;

    public FileListingViewHelper(RequestContext requestContext) {
        Assert.notNull(requestContext);
        this.requestContext = requestContext;
        sortOrder = SortOrderToken.defaultSortOrder();
        files = Collections.emptyList();
    }

    public SortOrderToken getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SortOrderToken sortOrder) {
        Assert.notNull(sortOrder);
        this.sortOrder = sortOrder;
    }

    public void setFileListing(List<FileMetadata> files) {
        Assert.notNull(files);
        this.files = files;
    }

    public void setCurrentDir(VfsFile dir) {
        if (dir != null && VfsAccessChecker.isAccessible(dir, false)) {
            currentDir = VirtualFileVO.valueOf(fileInfoFor(dir), requestContext);
            fileUploadAllowed = dir.getPermissions().isFileUploadingAllowed();
        }
    }

    public List<VirtualFileVO> getFileListing() {
        if (fileListing == null) {
            fileListing = sortFileListing(Collections2.toList(Transforms.transform(Filters.filter(files, new CurrentDirectoryFilter()),
                    new FileListingConverter())),
                    sortOrder);
        }
        return fileListing;
    }

    public VirtualFileVO getCurrentDir() {
        return currentDir;
    }

    public boolean isChangeDirAllowed() {
        return (currentDir != null) && !FileSystemPaths.isRoot(currentDir.getPath());
    }

    public boolean isFileUploadAllowed() {
        return fileUploadAllowed;
    }

    private List<VirtualFileVO> sortFileListing(List<VirtualFileVO> listing, SortOrderToken sortOrder) {
        switch (sortOrder.column) {
            case 1:
                Collections.sort(listing, new VirtualFileVO.NameComparator());
                break;
            case 2:
                Collections.sort(listing, new VirtualFileVO.SizeComparator());
                break;
            case 3:
                Collections.sort(listing, new VirtualFileVO.DateComparator());
                break;
            default:
                Collections.sort(listing, new VirtualFileVO.NameComparator());
                break;
        }

        if (!sortOrder.ascending) {
            int count = 0;
            for (int i = 0; i < listing.size(); i++) {
                if (listing.get(i).isDirectory()) {
                    count++;
                } else {
                    break;
                }
            }
            Collections.reverse(listing.subList(0, count));
            Collections.reverse(listing.subList(count, listing.size()));
        }

        return listing;
    }

    private FileMetadata fileInfoFor(VfsFile file) {
        return VfsAccessChecker.applyPermissions(file, new FileMetadata(file.getName(), file.getPath(),
                'd',
                3,
                0,
                "",
                "",
                VfsAccessChecker.lastModified(file, Clock.now()),
                true,
                true,
                true,
                false));
    }

    private class FileListingConverter extends UnaryFunction<FileMetadata, VirtualFileVO> {

        @Override
        public VirtualFileVO evaluate(FileMetadata fileInfo) {
            return VirtualFileVO.valueOf(fileInfo, requestContext);
        }
    }

    private static class CurrentDirectoryFilter extends UnaryPredicate<FileMetadata> {

        @Override
        public boolean evaluate(FileMetadata fileInfo) {
            return !FileSystemPaths.currentDirectory().equals(fileInfo.getFilename());
        }
    }
}
