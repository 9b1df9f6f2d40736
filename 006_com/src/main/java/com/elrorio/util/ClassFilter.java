package com.elrorio.util;

public interface ClassFilter {
    
    boolean accepts(Class clazz);
}
