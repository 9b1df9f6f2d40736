package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

public class PermissionFilter implements FileInfo.Filter {
    private final AccessPermissions permissions;

    public PermissionFilter(AccessPermissions permissions) {
        Assert.notNull(permissions);
        this.permissions = permissions;
    }

    public boolean accepts(FileInfo f) {
        return ((f.getType() == 'd') && permissions.isDirectoriesListingAllowed())
                || ((f.getType() == '-') && permissions.isFileListingAllowed());
    }
}
