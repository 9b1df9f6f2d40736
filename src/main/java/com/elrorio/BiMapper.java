package com.elrorio;

import java.io.Serializable;

public abstract class BiMapper<F, S, R> implements Serializable {
    public abstract R combine(F f, S s);
}
