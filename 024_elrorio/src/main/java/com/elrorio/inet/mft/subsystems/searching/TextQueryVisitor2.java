package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

public interface TextQueryVisitor2 extends Visitable.VisitorBase {

    org.apache.lucene.search.Query visitText(TextQuery2 query) throws Visitable.VisitorException;

}
