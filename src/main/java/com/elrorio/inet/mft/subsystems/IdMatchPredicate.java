package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Set;

class IdMatchPredicate extends UnaryPredicate<AdHocTransferObject> {

    IdMatchPredicate(AdHocTransferService service, Set ids) {
        this.service = service;
        this.ids = ids;
    }

    public boolean evaluate(AdHocTransferObject object) {
        return ids.contains(object.getId());
    }

    final Set ids;

    final AdHocTransferService service;
}
