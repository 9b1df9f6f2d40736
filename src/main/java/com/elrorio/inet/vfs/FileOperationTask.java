package com.elrorio.inet.vfs;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.util.Assert;
import com.elrorio.util.Request;
import com.elrorio.util.RequestException;
import com.elrorio.util.ServerContext;

/**
 * A task for handling MFT file operations rules.
 */
public class FileOperationTask implements Request<FileOperationHandler> {

    private final VirtualFile file;
    private final FileOperationRule.Scope scope;

    /**
     * Creates new file task
     *
     * @param file the file
     * @param scope operation scope
     */
    public FileOperationTask(VirtualFile file, FileOperationRule.Scope scope) {
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(scope);
        this.scope = scope;
    }

    /**
     * Returns the file.
     *
     * @return the file
     */
    public VirtualFile getFile() {
        return file;
    }

    /**
     * Returns file operation scope.
     *
     * @return the scope
     */
    public FileOperationRule.Scope getScope() {
        return scope;
    }

    public boolean accept(FileOperationHandler handler, ServerContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
    }
    
}
