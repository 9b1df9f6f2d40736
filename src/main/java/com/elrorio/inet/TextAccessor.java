package com.elrorio.inet;

public interface TextAccessor {

    void setText(String text) throws InetException;

    String getText() throws InetException;

}
