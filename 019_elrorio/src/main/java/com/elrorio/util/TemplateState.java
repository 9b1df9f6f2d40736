package com.elrorio.util;

public interface TemplateState {

    TemplateState step(char c, StringBuffer buffer);

    void setNext(TemplateState next);
}
