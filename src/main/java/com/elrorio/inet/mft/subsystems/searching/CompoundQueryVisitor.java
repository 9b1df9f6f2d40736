package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import org.apache.lucene.search.Query;

public interface CompoundQueryVisitor extends Visitable.VisitorBase {
    Query visit(CompoundQuery query) throws Visitable.VisitorException;
}
