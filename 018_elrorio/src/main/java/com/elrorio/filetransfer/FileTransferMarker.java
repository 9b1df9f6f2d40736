package com.elrorio.filetransfer;

class FileTransferMarker {
}
