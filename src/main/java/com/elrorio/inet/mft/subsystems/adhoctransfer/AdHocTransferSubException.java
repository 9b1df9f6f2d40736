package com.elrorio.inet.mft.subsystems.adhoctransfer;

public class AdHocTransferSubException extends AdHocTransferException {
}
