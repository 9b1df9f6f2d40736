package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionPresenter;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;

import java.util.List;
import java.util.Map;

public class CommonActionPresenter implements ActionPresenter, HelpDialog.Listener {

    private final Class actionClass;

    private final CommonActionPanel panel;

    private final String[] parameters;

    private final ActionHelpDialog helpDialog;

    public CommonActionPresenter(Class actionClass, CommonActionPanel panel, String[] parameters) {
        Assert.notNull(actionClass);
        this.actionClass = actionClass;
        Assert.notNull(panel);
        this.panel = panel;
        Assert.notNull(parameters);
        this.parameters = parameters;

        helpDialog = new ActionHelpDialog(panel.asComponent());
    }

    public void setParameters(Map<String, String> parameters) {
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            panel.setParameter(entry.getKey(), entry.getValue());
        }
    }

    public void reset(String triggerEventClass) {
        panel.reset(triggerEventClass);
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
        }

        return context;
    }

    public void onClose(HelpDialog helpDialog) {
        helpDialog.hide();
    }

    private void validate(String parameter) throws ContextNotAvailableException {
        if (!panel.validateParameter(parameter)) {
            throw new ContextNotAvailableException(parameter);
        }
    }

    private Action findAction(Class<? super Action> actionClass) {
        for (Action action : (List<Action>) (List) Registry.get(registryKey)) {
            if (action.getClass() == actionClass) {
                return action;
            }
        }

        return null;
    }

    private class HelpProvider implements ActionHelpDialog.HelpProvider {

        private final String actionName;

        private final String description;

        private HelpProvider(Action action) {
            this.actionName = action.getClass().getSimpleName().
                    replaceAll(decodedStrings[3], decodedStrings[1]).
                    replaceAll(decodedStrings[2], decodedStrings[0]);
            this.description = action.getDescription();
        }

        public String getActionName() {
            return actionName;
        }

        public String getDescription() {
            return description;
        }

        private static final String[] decodedStrings = {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };

        // XOR-decodes an obfuscated string with a repeating five-value key
        private static String decodeString(char[] data) {
            for (int i = 0, length = data.length; i < length; i++) {
                char c = data[i];
                switch (i % 5) {
                    case 0:
                        c = (char) (c ^ 0x3C);
                        break;
                    case 1:
                        c = (char) (c ^ 0x5A);
                        break;
                    case 2:
                        c = (char) (c ^ 0x6C);
                        break;
                    case 3:
                        c = (char) (c ^ 0x7E);
                        break;
                    default:
                        c = (char) (c ^ 0x12);
                        break;
                }
                data[i] = c;
            }
            return new String(data).intern();
        }

        private static char[] decodeChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 0x12);
            }
            return chars;
        }

    }

    private static final String registryKey = decodeString(decodeChars(""));

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decodeString(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            char c = data[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x3B);
                    break;
                case 1:
                    c = (char) (c ^ 0x34);
                    break;
                case 2:
                    c = (char) (c ^ 0x12);
                    break;
                case 3:
                    c = (char) (c ^ 0x7C);
                    break;
                default:
                    c = (char) (c ^ 0x52);
                    break;
            }
            data[i] = c;
        }
        return new String(data).intern();
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x52);
        }
        return chars;
    }
}
