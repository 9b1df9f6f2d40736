package com.elrorio.filetransfer;

class TransferUtils {
}
