package com.elrorio.util;

public interface EntryVisitor extends Visitable {

    void visit(FileEntry2 entry) throws VisitException;
}
