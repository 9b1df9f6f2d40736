package com.elrorio.filetransfer;

class TransferMarker {
}
