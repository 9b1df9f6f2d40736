package com.elrorio.inet.lb.subsystems.gui;

public interface StringFilter {

    String[] apply(String[] values);

    class NullFilter implements StringFilter {

        public String[] apply(String[] values) {
            return values;
        }
    }
}
