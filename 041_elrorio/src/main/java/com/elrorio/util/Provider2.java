package com.elrorio.util;

public interface Provider2 {

    Result get() throws LoadException;

}
