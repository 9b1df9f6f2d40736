package com.elrorio;

public class NoneMatcher<T> extends ItemMatcher<T> {

    @Override
    public boolean matches2(T object) {
        return false;
    }
    
}
