package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import java.io.File;

public interface FileQueryVisitor extends Visitable.VisitorBase {

    File visitFile(FileQuery query) throws Visitable.VisitorException;

}
