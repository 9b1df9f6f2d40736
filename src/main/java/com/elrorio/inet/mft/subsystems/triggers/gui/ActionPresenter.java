package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.workflow.ActionContext;

import java.util.Map;

public interface ActionPresenter {

    public ActionContext getActionContext() throws ContextNotAvailableException;
    public void setParameters(Map<String, String> parametersMap);
    public void reset(String text);
    public void showHelp();

    public static class ContextNotAvailableException extends Exception {

        public ContextNotAvailableException(String message) {
            super(message);
        }

    }
}
