package com.elrorio.inet.mftserver.operation;

public class OperationBase extends MftFailureException
{

    private static final long serialVersionUID = -4014146984906649202L;

}
