package com.elrorio.inet.mft.subsystems;

public interface ServiceCallback
{
    public abstract void invoke(ErrorDialog2 dialog);

}
