package com.elrorio.filetransfer;

class TransferPlaceholder {

}
