/*
 * Base class for transfer tools that keeps a stack of visited remote directories. Going back pops
 * the current entry and the previous one, then re-enters the previous one through setDir, which
 * pushes it again.
 */
package ns.framework.filetransfer;

import java.util.Stack;

public abstract class FileTransfer implements IFileTransfer {

    protected Stack<Object> browsedDirs;

    /*
     * (non-Javadoc)
     * @see ns.framework.filetransfer.IFileTransfer#setDirBack()
     */
    @Override
    public void setDirBack() throws Exception {
        // With fewer than two entries there is nothing earlier to return to, so the call does
        // nothing.
        if (browsedDirs.size() >= 2) {
            browsedDirs.pop(); // Skip the Current Directory
            setDir((String)browsedDirs.pop());
        }
    }
}
