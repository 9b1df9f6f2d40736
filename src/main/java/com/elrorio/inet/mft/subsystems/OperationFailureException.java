package com.elrorio.inet.mft.subsystems;

public class OperationFailureException extends OperationException2 {

}
