package com.elrorio;

import java.util.LinkedList;
import java.util.List;

public class AnyOfFilter<T, U> extends PairPredicate<T, U> {

    private List<PairPredicate<? super T, ? super U>> filters = new LinkedList<>();

    public AnyOfFilter(PairPredicate<? super T, ? super U> filter1, PairPredicate<? super T, ? super U> filter2) {
        addFilter(filter1);
        addFilter(filter2);
    }

    @Override
    public boolean test(T arg1, U arg2) {
        for (PairPredicate<? super T, ? super U> filter : this.filters) {
            if (filter.test(arg1, arg2)) {
                return true;
            }
        }
        return false;
    }

    private void addFilter(PairPredicate<? super T, ? super U> filter) {
        if ((filter instanceof AnyOfFilter)) {
            this.filters.addAll(((AnyOfFilter) filter).filters);
        }
        else {
            this.filters.add(filter);
        }
    }

}
