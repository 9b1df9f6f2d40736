package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import org.apache.lucene.search.Query;

public interface TextQueryVisitor extends Visitable.VisitorBase {

    Query visitTextQuery(TextQuery query) throws Visitable.VisitorException;
}
