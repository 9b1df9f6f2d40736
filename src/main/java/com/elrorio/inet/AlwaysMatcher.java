package com.elrorio.inet;

final class AlwaysMatcher implements TextMatcher {

    @Override
    public boolean matches(String pattern, String text) {
        return true;
    }
}
