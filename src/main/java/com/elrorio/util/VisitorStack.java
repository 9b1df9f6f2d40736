package com.elrorio.util;

public interface VisitorStack
{
    Visitor<?> pop() throws VisitException;

    void push(Visitor<?> visitor) throws VisitException;
}
