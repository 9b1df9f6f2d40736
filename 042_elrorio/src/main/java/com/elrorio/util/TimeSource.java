package com.elrorio.util;

public interface TimeSource {
    long currentMillis();
}
