package com.elrorio.inet.lb.subsystems;

public class AcceptAllFilter implements ValueFilter {
    public boolean accepts(int value) {
        return true;
    }
}
