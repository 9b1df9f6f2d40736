package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

public final class TransferObjectHashPredicate extends UnaryPredicate<AdHocTransferObject> {

    private final String hash;

    public TransferObjectHashPredicate(String hash) {
        Assert.notNull(hash);
        this.hash = hash;
    }

    @Override
    public boolean evaluate(AdHocTransferObject transferObject) {
        return hash.equals(TransferObjectVO.generateHash(transferObject));
    }
}
