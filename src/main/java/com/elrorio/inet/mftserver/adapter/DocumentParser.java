package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.vfs.VirtualFile;

public interface DocumentParser {

    boolean accepts(VirtualFile document);

    String parse(VirtualFile document) throws TransferException;
}
