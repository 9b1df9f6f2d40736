package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.Status;

import org.apache.commons.collections4.Predicate;

class StatusPredicate implements Predicate<AdHocTransferAdvice> {
    final Status status;
    final StatusFilters filters;

    StatusPredicate(StatusFilters filters, Status status) {
        this.filters = filters;
        this.status = status;
    }

    public boolean evaluate(AdHocTransferAdvice advice) {
        return status == filters.transform(advice);
    }
}
