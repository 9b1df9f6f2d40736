package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFile;

/**
 * Provides a content parsing service
 */
public interface ContentParser {

    /**
     * Determines whether the given file is supported for extraction
     *
     * @param file File upon which the request is to be performed
     * @return True if the file is supported
     */
    boolean supports(VirtualFile file);

    /**
     * Extract content from the given file
     *
     * @param file File upon which the request is to be performed
     * @return Extracted content
     * @throws ExtractionException
     */
    String extract(VirtualFile file) throws ExtractionException;

}
