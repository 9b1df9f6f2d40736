package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Visitable;

import java.io.File;

public interface DirectoryQueryVisitor extends Visitable.VisitorBase {

    File visitDirectory(DirectoryQuery query) throws Visitable.VisitorException;

}
