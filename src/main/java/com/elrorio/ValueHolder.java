package com.elrorio;

import java.io.Serializable;

public interface ValueHolder<R> extends Serializable {
    R get();
}
