package com.elrorio;

import java.util.EventObject;

public class TransferredEvent extends EventObject
{
    private double transferred = 0;
    private ProgressType transfer;

    public TransferredEvent(Object source, double transferred, ProgressType transfer)
    {
        super(source);
        this.transferred = transferred;
        this.transfer = transfer;
    }

    public ProgressType getTransfer()
    {
        return transfer;
    }

    public double getTransferred()
    {
        return transferred;
    }
}
