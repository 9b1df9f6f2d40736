package com.elrorio.util;

public interface TimeSource {

    long now(NanoScale scale);

}
