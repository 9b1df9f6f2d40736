package com.elrorio.inet.vfs;

public interface LocalFileVisitor extends VfsMarker {

    void visit(VirtualLocalFileDescriptor fd) throws Exception;

}
