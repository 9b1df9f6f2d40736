package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.FileEntry;
import com.elrorio.util.FileFilter2;

public class ListingFilter implements FileFilter2 {

    private final AccessPermissions permissions;

    public ListingFilter(AccessPermissions permissions) {
        Assert.notNull(permissions);
        this.permissions = permissions;
    }

    @Override
    public boolean accepts(FileEntry entry) {
        return entry.getType() == 'd' && this.permissions.isDirectoriesListingAllowed() || entry.getType() == '-' && this.permissions.isFileListingAllowed();
    }
}
