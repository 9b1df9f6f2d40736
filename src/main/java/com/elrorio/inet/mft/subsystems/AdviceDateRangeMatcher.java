package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.operation.SearchQuery;

import org.apache.commons.collections4.Transformer;

class AdviceDateRangeMatcher implements AdviceMatcher<Long> {

    public static AdviceDateRangeMatcher fromQuery(SearchQuery query) {
        return new AdviceDateRangeMatcher(query.startDate, query.endDate);
    }

    private final Long startDate;
    private final Long endDate;

    AdviceDateRangeMatcher(Long startDate, Long endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public boolean matches(final AdHocTransferAdvice advice, Transformer<AdHocTransferAdvice, Long> timeTransformer) {
        final long time = timeTransformer.transform(advice);
        if (startDate != null && endDate != null) {
            return startDate <= time && time <= endDate;
        } else if (startDate != null) {
            return startDate <= time;
        } else if (endDate != null) {
            return time <= endDate;
        } else {
            return false;
        }
    }
}
