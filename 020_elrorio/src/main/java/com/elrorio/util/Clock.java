package com.elrorio.util;

public interface Clock {

    long read(Unit unit);
}
