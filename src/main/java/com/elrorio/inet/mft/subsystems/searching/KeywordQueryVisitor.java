package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

public interface KeywordQueryVisitor extends Visitable.VisitorBase {

    Object visitKeyword(KeywordQuery query) throws Visitable.VisitorException;

}
