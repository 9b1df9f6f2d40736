package com.elrorio.inet.vfs;

import com.elrorio.util.RequestException;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.ServerContext;

/**
 * A handler for MFT file operations task.
 */
public interface FileOperationHandler extends RequestHandler {

    /**
     * Handles the given file operation task.
     *
     * @param task the task
     * @param context the server context
     * @throws com.elrorio.util.RequestException if any error occurs
     */
    void handle(FileOperationTask task, ServerContext context) throws RequestException;
    
}
