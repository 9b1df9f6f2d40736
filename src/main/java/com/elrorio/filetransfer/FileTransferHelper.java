package com.elrorio.filetransfer;

class FileTransferHelper {
}
