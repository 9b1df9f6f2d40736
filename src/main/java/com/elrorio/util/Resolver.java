package com.elrorio.util;

public interface Resolver {

    Element2 resolve(Element2 header, MessageProcessor context) throws UnresolvedHandlerException;
    
}
