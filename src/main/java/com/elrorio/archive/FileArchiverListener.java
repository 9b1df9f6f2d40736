package com.elrorio.archive;

import java.util.EventListener;

/**
 * Listens for compression or decompression related events
 *
 * @see FileArchiver 
 */
public interface FileArchiverListener extends EventListener {

    /**
     * Notifies the listener that a candidate file for archive compression has been processed
     * @param event The event
     */
    void onFileCompressed(FileProcessedEvent event);

    /**
     * Notifies the listener that a candidate archive for extraction has been extracted
     * @param event The event
     */
    void onFileDecompressed(FileExtractedEvent event);

    void onFileOperation(CompressionProgressEvent event);

    void onFileTransfer(DecompressionProgressEvent event);
}
