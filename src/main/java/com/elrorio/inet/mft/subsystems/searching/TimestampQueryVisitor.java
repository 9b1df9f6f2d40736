package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

public interface TimestampQueryVisitor extends Visitable.VisitorBase {

    org.apache.lucene.search.Query visitTimestamp(TimestampQuery query) throws Visitable.VisitorException;

}
