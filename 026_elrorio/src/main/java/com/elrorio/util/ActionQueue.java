package com.elrorio.util;

public interface ActionQueue {

    Action2<?> next() throws ActionException;

    void push(Action2<?> action) throws ActionException;
}
