package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.operation.SearchQuery;

import org.apache.commons.collections4.Transformer;

class DateRangeMatcher implements AdviceMatcher<Long> {

    public static DateRangeMatcher fromQuery(SearchQuery query) {
        return new DateRangeMatcher(query.startDate, query.endDate);
    }

    private final Long startDate;
    private final Long endDate;

    /**
     * @param startDate beginning of the search range, or null
     * @param endDate end of the search range, or null
     */
    DateRangeMatcher(Long startDate, Long endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public boolean matches(AdHocTransferAdvice advice, Transformer<AdHocTransferAdvice, Long> toDate) {
        long value = toDate.transform(advice);
        if(startDate != null && endDate != null) {
            return startDate <= value && value <= endDate;
        } else if(startDate != null) {
            return startDate <= value;
        } else if(endDate != null) {
            return value <= endDate;
        }
        return false;
    }

}
