package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;

import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.functors.ConstantTransformer;

class TransformedAdviceFilter implements Predicate<AdHocTransferAdvice> {
    final AdviceMatcher matcher;
    final ContentFilters filters;

    TransformedAdviceFilter(ContentFilters filters, AdviceMatcher matcher) {
        this.filters = filters;
        this.matcher = matcher;
    }

    public boolean evaluate(AdHocTransferAdvice advice) {
        return matcher.matches(advice, new ConstantTransformer<AdHocTransferAdvice, String>(filters.transform(advice)));
    }
}
