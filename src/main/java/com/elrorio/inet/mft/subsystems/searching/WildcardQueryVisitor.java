package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import org.apache.lucene.search.Query;

public interface WildcardQueryVisitor extends Visitable.VisitorBase {
    Query visit(WildcardQuery2 query) throws Visitable.VisitorException;
}
