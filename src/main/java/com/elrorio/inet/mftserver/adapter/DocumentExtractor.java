package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.vfs.VirtualFile;

public interface DocumentExtractor {

    boolean supports(VirtualFile file);

    String extractText(VirtualFile file) throws ProcessingException;

}
