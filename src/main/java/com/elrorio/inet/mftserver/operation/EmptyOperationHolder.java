package com.elrorio.inet.mftserver.operation;

class EmptyOperationHolder {
}
