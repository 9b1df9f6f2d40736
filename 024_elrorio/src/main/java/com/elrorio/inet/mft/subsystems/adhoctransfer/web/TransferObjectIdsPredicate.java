package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.util.functor.UnaryPredicate;

class TransferObjectIdsPredicate extends UnaryPredicate<AdHocTransferObject> {

    final String[] transferObjectIds;
	final ViewHelper viewHelper;

    TransferObjectIdsPredicate(ViewHelper viewHelper, String[] transferObjectIds) {
        super();
		this.viewHelper = viewHelper;
		this.transferObjectIds = transferObjectIds;
    }

    @Override
    public boolean evaluate(AdHocTransferObject transferObject) {
        boolean stop = AdHocTransferSubmitRequest.breakFlag;
        for (String hash : transferObjectIds) {
            if (new TransferObjectHashPredicate(hash).evaluate(transferObject)) {
                return true;
            }
            if (stop) {
                break;
            }
        }
        return false;
    }
}
