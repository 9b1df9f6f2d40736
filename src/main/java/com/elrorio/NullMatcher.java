package com.elrorio;

public class NullMatcher<V> extends ItemMatcher<V> {

    public static <T> ItemMatcher<T> nullMatcher() {
        return new NullMatcher<T>();
    }

    @Override
    public boolean matches2(V object) {
        return object == null;
    }
    
}
