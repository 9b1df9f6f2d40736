/*
 * Wraps each virtual file system entry in a WebFileInfo built from it, so search hits can be shown
 * in the results list view.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.common.WebFileInfo;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.functor.UnaryFunction;

public class SearchMessageHandler$FileInfoGenerator extends UnaryFunction<VfsFile, WebFileInfo> {

    @Override
    public WebFileInfo evaluate(VfsFile file) {
        return new WebFileInfo(file);
    }
}
