package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.FileEntry;
import com.elrorio.util.FileEntryFilter;

public class PermissionsFilter implements FileEntryFilter {

    private final AccessPermissions permissions;

    public PermissionsFilter(AccessPermissions permissions) {
        Assert.notNull(permissions);
        this.permissions = permissions;
    }

    @Override
    public boolean accepts(FileEntry file) {
        return (file.getType() == 'd' && permissions.isDirectoriesListingAllowed())
                || (file.getType() == '-' && permissions.isFileListingAllowed());
    }

}
