package com.elrorio.util;

public interface Clearable {
        
    boolean isSet();
    void clear();
        
}
