package com.elrorio.inet.lb.subsystems;

public interface ValueFilter {
    boolean accepts(int value);
}
