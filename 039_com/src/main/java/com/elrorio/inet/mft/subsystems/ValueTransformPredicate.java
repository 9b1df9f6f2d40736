package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;

import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.functors.ConstantTransformer;

class ValueTransformPredicate implements Predicate<AdHocTransferAdvice> {

    final AdviceMatcher matcher;
    final ValueTransformer owner;

    ValueTransformPredicate(ValueTransformer owner, AdviceMatcher matcher) {
        this.owner = owner;
        this.matcher = matcher;
    }

    @Override
    public boolean evaluate(AdHocTransferAdvice advice) {
        return matcher.matches(advice, new ConstantTransformer<AdHocTransferAdvice, Object>(owner.transform(advice)));
    }
}
