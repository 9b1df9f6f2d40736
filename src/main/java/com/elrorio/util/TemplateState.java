package com.elrorio.util;

/**
 * TemplateState is the baseline state machine used for template processing.
 *
 */
public interface TemplateState {
    public TemplateState process(char c, StringBuffer buffer);

    public void setNext(TemplateState next);

}
