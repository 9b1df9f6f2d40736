package com.elrorio.inet.mft.subsystems;

public interface PropertyResolver {
    String resolve(String value, Object contextObject) throws PropertyResolutionException;
    void assign(String name, Object contextObject) throws PropertyResolutionException;
}
