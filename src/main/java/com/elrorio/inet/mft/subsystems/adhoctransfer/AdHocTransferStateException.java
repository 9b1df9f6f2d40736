package com.elrorio.inet.mft.subsystems.adhoctransfer;

public class AdHocTransferStateException extends AdHocTransferException {
}
