package com.elrorio.util;

public interface ExpanderState {

    ExpanderState consume(char x, StringBuffer out);

    void setNext(ExpanderState next);
    
}
