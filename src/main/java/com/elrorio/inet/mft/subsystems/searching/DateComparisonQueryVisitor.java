package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import org.apache.lucene.search.Query;

public interface DateComparisonQueryVisitor extends Visitable.VisitorBase {
    Query visit(DateComparisonQuery query) throws Visitable.VisitorException;
}
