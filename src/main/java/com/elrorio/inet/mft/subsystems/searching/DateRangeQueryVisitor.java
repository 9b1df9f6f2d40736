package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import org.apache.lucene.search.Query;

public interface DateRangeQueryVisitor extends Visitable.VisitorBase {
    Query visit(DateRangeQuery query) throws Visitable.VisitorException;
}
