package com.elrorio.inet;

public interface ConnectionFilter {

    public boolean accepts(Session session);
}
