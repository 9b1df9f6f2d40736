package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import org.apache.lucene.search.Query;

public interface TextQueryVisitor extends Visitable.VisitorBase {
    Query visit(TextQuery query) throws Visitable.VisitorException;
}
