package com.elrorio.util;

public interface Provider2<T> {

    public T get();
}
