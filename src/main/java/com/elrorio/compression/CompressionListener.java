package com.elrorio.compression;

import java.util.EventListener;

/**
 * <p><code>CompressionListener</code> interface allows observation of
 * compression service.
 */
public interface CompressionListener extends EventListener {

	void notifyCompressed(FileCompressedEvent event);
	void notifyDecompressed(FileDecompressedEvent event);
	void notifyError(FileErrorEvent event);
	void notifyProgress(FileProgressEvent event);

}
