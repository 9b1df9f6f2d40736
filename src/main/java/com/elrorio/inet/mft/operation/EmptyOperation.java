package com.elrorio.inet.mft.operation;

class EmptyOperation {
}
