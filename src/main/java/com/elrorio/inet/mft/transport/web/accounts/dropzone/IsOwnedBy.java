package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

class IsOwnedBy extends UnaryPredicate<DropZoneDescriptor> {

    private final String owner;

    IsOwnedBy(Account authorizedUser) {
        owner = authorizedUser.getLogin();
    }

    @Override
    public boolean evaluate(DropZoneDescriptor dropZone) {
        return dropZone != null && owner.equals(dropZone.getOwner());
    }
}
