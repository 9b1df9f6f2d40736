package com.elrorio.inet.synchronizer.operation;

class OperationHelper {
}
