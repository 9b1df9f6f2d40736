package com.elrorio.util;

public interface PredicateFactory {
    StringPredicate create(String str) throws UtilException;
}
