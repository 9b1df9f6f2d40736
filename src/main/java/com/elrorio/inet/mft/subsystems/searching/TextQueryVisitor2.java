package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import org.apache.lucene.search.Query;

public interface TextQueryVisitor2 extends Visitable.VisitorBase {

    Query visitTextQuery(TextQuery2 query) throws Visitable.VisitorException;

}
