package com.elrorio.inet.mftserver.operation;

public class ContextException
  extends AccountException
{

  final OperationContext2 owner;

    public ContextException(OperationContext2 owner, String message) {
        super(message);
        this.owner = owner;
    }

}
