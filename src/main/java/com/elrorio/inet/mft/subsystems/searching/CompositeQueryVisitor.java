package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import org.apache.lucene.search.Query;

public interface CompositeQueryVisitor extends Visitable.VisitorBase {

    Query visitCompositeQuery(CompositeQuery query) throws Visitable.VisitorException;
}
