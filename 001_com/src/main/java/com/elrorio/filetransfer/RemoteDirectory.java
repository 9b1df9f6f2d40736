package com.elrorio.filetransfer;

import com.elrorio.util.Internal;

/**
 * Represents remote directory that can be changed to (see {@link RemoteDirectory#applyTo(FileTransfer)}) -
 * i.e. 'cd'.
 */
@Internal
public interface RemoteDirectory extends FileTransferOperation {}
