package com.elrorio.filetransfer;

/**
 * Marker interface.
 */
interface FileTransferMarker {
}
