package com.elrorio.inet;

public interface Visitable2 {
    void accept(AbstractConnection connection);
}
