package com.elrorio.inet.lb.subsystems;

public class SizeLimitFilter implements ValueFilter {
    public boolean accepts(int value) {
        return value < 250;
    }

    public static int threshold;
}
