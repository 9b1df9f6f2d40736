package com.elrorio.inet.mftserver.operation;

public class PlainOperationException
        extends LegacyOperationException {
}
