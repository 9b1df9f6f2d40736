package com.elrorio;

import java.util.EventObject;

public class ProgressEvent2 extends EventObject
{
    private double transferred = 0;
    private double total = 0;
    private ProgressType transfer;

    public ProgressEvent2(Object source, double transferred, double total, ProgressType transfer)
    {
        super(source);
        this.transferred = transferred;
        this.total = total;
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

    public double getTotal()
    {
        return total;
    }

    public double getPercent()
    {
        return (total > 0)
                ? (getTransferred() / getTotal()) * 100
                : -1;
    }
}
