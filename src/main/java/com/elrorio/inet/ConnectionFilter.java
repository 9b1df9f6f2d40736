package com.elrorio.inet;

public interface ConnectionFilter {

    boolean accept(ProxyConnectionContext ctx);
}
