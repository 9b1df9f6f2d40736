package com.elrorio;

import java.io.Serializable;

public interface Producer<R> extends Serializable {
    R get();
}
