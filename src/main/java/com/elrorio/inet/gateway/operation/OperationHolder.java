package com.elrorio.inet.gateway.operation;

class OperationHolder {
}
