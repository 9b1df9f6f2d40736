package com.elrorio.inet;

class ConstructionException extends Exception {

    private ConstructionException() {
    }

    ConstructionException(PlaceholderType p) {
        this();
    }
}
