package com.elrorio;

public interface NameMatcher
{
    NameMatcher ACCEPT_ALL = name -> true;

    boolean matches(String name);
}
