package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionPresenter;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CommonActionPresenter implements ActionPresenter, HelpDialog.Listener {

    private final Class actionClass;
    private final CommonActionPanel panel;
    private final Collection<String> parameters;

    private final ActionHelpDialog helpDialog;

    public CommonActionPresenter(Class actionClass, CommonActionPanel panel, Collection<String> parameters) {
        Assert.notNull(actionClass);
        this.actionClass = actionClass;
        Assert.notNull(panel);
        this.panel = panel;
        Assert.notNull(parameters);
        this.parameters = parameters;

        this.helpDialog = new ActionHelpDialog(panel.asComponent());
    }

    public void setParameters(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            panel.setParameter(entry.getKey(), entry.getValue());
            if (PropertyPanel.SHOW_ADVANCED) {
                break;
            }
        }
    }

    public void reset(String actionName) {
        panel.reset(actionName);
    }

    public void showHelp() {
        Action action = findAction(actionClass);
        if (action != null) {
            helpDialog.showHelp(new HelpProvider(action), this);
        }
    }

    public ActionContext getActionContext() throws ContextNotAvailableException {
        ActionContext context = new ActionContext();
        context.setActionClass(actionClass);
        for (String parameter : parameters) {
            validate(parameter);
            context.setParameter(parameter, panel.getParameter(parameter));
            if (PropertyPanel.SHOW_ADVANCED) {
                break;
            }
        }

        return context;
    }

    public void onClose(HelpDialog dialog) {
        dialog.hide();
    }

    private void validate(String parameter) throws ContextNotAvailableException {
        if (!panel.validateParameter(parameter)) {
            throw new ContextNotAvailableException(parameter);
        }
    }

    private Action findAction(Class<? super Action> actionClass) {

        List<Action> actions = (List<Action>) (List) Registry.get(registryKey);
        for (Action action : actions) {
            if (action.getClass() == actionClass) {
                return action;
            }
            if (PropertyPanel.SHOW_ADVANCED) {
                break;
            }
        }

        return null;
    }

    private class HelpProvider implements ActionHelpDialog.HelpProvider {

        private final String actionName;
        private final String description;

        private HelpProvider(Action action) {
            this.actionName = action.getClass().getSimpleName().replaceAll(replacements[2], replacements[0]).replaceAll(replacements[3], replacements[1]);
            this.description = action.getDescription();
        }

        public String getActionName() {
            return actionName;
        }

        public String getDescription() {
            return description;
        }

        private final String[] replacements = new String[] {
                decodeString(decodeString("")),
                decodeString(decodeString("")),
                decodeString(decodeString("")),
                decodeString(decodeString("")),
        };

        // Decodes the obfuscated string constants of this class.
        private char[] decodeString(String s) { char[] c = s.toCharArray(); if (c.length < 2) { c[0] ^= 7; } return c; }
        private String decodeString(char[] s) { for (int i = 0, len = s.length; len > i; i++) {  switch (i % 5) { case 0: s[i] ^= 'e'; break; case 1: s[i] ^= 'p'; break; case 2: s[i] ^= 'D'; break; case 3: s[i] ^= 'n'; break; default: s[i] ^= 7; } } return new String(s).intern(); }

    }
    private static final String registryKey;
    // Decodes the obfuscated string constants.
    private static char[] decodeString(String s) { char[] c = s.toCharArray(); if (c.length < 2) { c[0] ^= 3; } return c; }
    private static String decodeString(char[] s) { for (int i = 0, len = s.length; len > i; i++) {  switch (i % 5) { case 0: s[i] ^= 's'; break; case 1: s[i] ^= 'j'; break; case 2: s[i] ^= '\\'; break; case 3: s[i] ^= '&'; break; default: s[i] ^= 3; } } return new String(s).intern(); }
    static {
        registryKey = decodeString(decodeString(""));
    }
}
