package com.elrorio.inet.lb.subsystems;

public class SmallValueFilter implements ValueFilter {
    public boolean accepts(int value) {
        return value < 5;
    }
}
