package com.elrorio.inet.mft.operation;

class OperationPlaceholder {
}
