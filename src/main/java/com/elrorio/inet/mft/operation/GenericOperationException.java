package com.elrorio.inet.mft.operation;

public class GenericOperationException extends Exception {
}
