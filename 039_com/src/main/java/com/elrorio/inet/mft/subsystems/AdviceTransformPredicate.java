package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;

import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.functors.ConstantTransformer;

class AdviceTransformPredicate implements Predicate<AdHocTransferAdvice> {

    final AdviceMatcher matcher;
    final AdviceTransformer owner;

    AdviceTransformPredicate(AdviceTransformer owner, AdviceMatcher matcher) {
        this.owner = owner;
        this.matcher = matcher;
    }

    @Override
    public boolean evaluate(AdHocTransferAdvice advice) {
        return matcher.matches(advice, new ConstantTransformer<AdHocTransferAdvice, Object>(owner.transform(advice)));
    }
}
