package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFile;

public interface TextExtractor {

    boolean accepts(VirtualFile virtualFile);

    String extract(VirtualFile virtualFile) throws ExtractionException;

}
