package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

public interface WordQueryVisitor extends Visitable.VisitorBase {

    org.apache.lucene.search.Query visitWord(WordQuery query) throws Visitable.VisitorException;

}
