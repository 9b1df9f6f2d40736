package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.subsystems.triggers.gui.ActionPresenter;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionPresenter$ContextNotAvailableException;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;

import java.util.Map;

public class CommonActionPresenter implements ActionPresenter {

    private final Class           actionClass;
    private final CommonActionPanel panel;
    private final String[]          parameters;

    public CommonActionPresenter(Class actionClass, CommonActionPanel panel, String[] parameters) {
        Assert.notNull(actionClass);
        this.actionClass = actionClass;

        Assert.notNull(panel);
        this.panel = panel;

        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            panel.setParameter(entry.getKey(), entry.getValue());
        }
    }

    public void reset(String defaultMessage) {
        panel.reset(defaultMessage);
    }

    public ActionContext getActionContext() throws ActionPresenter$ContextNotAvailableException {
        ActionContext context = new ActionContext();

        context.setActionClass(actionClass);
        for (String parameter : parameters) {
            validate(parameter);
            context.setParameter(parameter, panel.getParameter(parameter));
        }

        return context;
    }

    private void validate(String parameter) throws ActionPresenter$ContextNotAvailableException {
        if (!panel.validateParameter(parameter)) {
            throw new ActionPresenter$ContextNotAvailableException(parameter);
        }
    }

}
