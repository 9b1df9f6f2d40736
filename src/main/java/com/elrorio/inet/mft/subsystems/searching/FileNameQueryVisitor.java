package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import java.io.File;

public interface FileNameQueryVisitor extends Visitable.VisitorBase {
    File visit(FileNameQuery query) throws Visitable.VisitorException;
}
