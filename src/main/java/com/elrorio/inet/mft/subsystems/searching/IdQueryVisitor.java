package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import org.apache.lucene.search.Query;

public interface IdQueryVisitor extends Visitable.VisitorBase {

    Query visitIdQuery(IdQuery query) throws Visitable.VisitorException;

}
