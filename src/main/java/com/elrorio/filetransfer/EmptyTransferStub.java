package com.elrorio.filetransfer;

class EmptyTransferStub
{
}
