package com.elrorio.util;

public interface StringPredicate {
    boolean test(String str);

    StringPredicate ACCEPT_ALL = s -> true;
}
