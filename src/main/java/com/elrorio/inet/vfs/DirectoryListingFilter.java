package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

public class DirectoryListingFilter implements FileInfo.Filter {

    private final AccessPermissions userPermissions;

    public DirectoryListingFilter(AccessPermissions userPermissions) {
        Assert.notNull(userPermissions);
        this.userPermissions = userPermissions;
    }

    public boolean accepts(FileInfo file) {

        return ((file.getType() == 'd') && userPermissions.isDirectoriesListingAllowed()) ||
                ((file.getType() == '-') && userPermissions.isFileListingAllowed());
    }
}
