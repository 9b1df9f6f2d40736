package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

public interface DateRangeQueryVisitor extends Visitable.VisitorBase {

    org.apache.lucene.search.Query visitDateRange(DateRangeQuery query) throws Visitable.VisitorException;

}
