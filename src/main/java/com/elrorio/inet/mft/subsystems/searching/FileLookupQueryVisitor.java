package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import java.io.File;

public interface FileLookupQueryVisitor extends Visitable.VisitorBase {

    File visit(FileLookupQuery query) throws Visitable.VisitorException;

}
