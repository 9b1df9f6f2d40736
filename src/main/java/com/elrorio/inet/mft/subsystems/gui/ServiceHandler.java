package com.elrorio.inet.mft.subsystems.gui;

public interface ServiceHandler<T extends ServiceView> {

    public abstract void load(T t);

    public abstract void save(T t);

    public abstract void refresh(T t);
}
