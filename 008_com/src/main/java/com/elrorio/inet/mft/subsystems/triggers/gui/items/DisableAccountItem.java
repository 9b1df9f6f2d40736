package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItem;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItemFactory;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionPresenter;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.actions.DisableAccountAction;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class DisableAccountItem implements ActionItem, ActionPresenter, HelpDialog.Listener {

    private static final Icon HELP_ICON;
    private static final String USER_PROPERTY = decode(toKeyedChars(""));
    private static final String TRIGGER_ERROR_PROPERTY = decode(toKeyedChars(""));
    private static final String LOG_PROPERTY = decode(toKeyedChars(""));
    private final Resources resources = new Resources(strings[3]);
    private final JPanel panel = new JPanel();
    private final JRadioButton usersButton = new JRadioButton();
    private final JLabel userHelpLabel = new JLabel(HELP_ICON);
    private final JRadioButton currentUserButton = new JRadioButton();
    private final JComboBox usersBox = new JComboBox();
    private final StringPanel triggerErrorPanel;
    private final BooleanPanel logPanel;
    private final ActionHelpProvider actionHelpProvider;
    private final ActionPropertyHelpProvider propertyHelpProvider;
    private static final String[] strings = new String[]{decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars(""))};

    static {
        HELP_ICON = new ImageIcon(DisableAccountItem.class.getResource(decode(toKeyedChars(""))), "");
    }

    public DisableAccountItem(Action action) {
        boolean advanced = PropertyPanel.showAdvanced;
        triggerErrorPanel = new StringPanel(AbstractAction.TRIGGER_ERROR_MESSAGE_DESCRIPTOR, action);
        logPanel = new BooleanPanel(AbstractAction.LOG_ACTION_DESCRIPTOR, action);
        actionHelpProvider = new ActionHelpProvider(action);
        propertyHelpProvider = new ActionPropertyHelpProvider(action, USER_PROPERTY);
        init();
        if (advanced) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    public JComponent getComponent() {
        return panel;
    }

    public ActionPresenter getPresenter() {
        return this;
    }

    public boolean supports(Class c) {
        return DisableAccountAction.class == c;
    }

    public void setParameters(Map<String, String> parameters) {
        setUsers((String[]) Registry.get(strings[2]));
        setSelectedUser(parameters.get(USER_PROPERTY));
        triggerErrorPanel.setValue(parameters.get(TRIGGER_ERROR_PROPERTY));
        logPanel.setValue(parameters.get(LOG_PROPERTY));
    }

    public void reset(String subsystem) {
        setUsers((String[]) Registry.get(strings[2]));
        currentUserButton.setSelected(true);
        triggerErrorPanel.reset(subsystem);
        logPanel.reset(subsystem);
    }

    public ActionContext getActionContext() throws ActionPresenter.ContextNotAvailableException {
        ActionContext ac = new ActionContext();
        ac.setActionClass(DisableAccountAction.class);
        ac.setParameter(USER_PROPERTY, usersButton.isSelected() ? usersBox.getSelectedItem().toString() : null);
        ac.setParameter(TRIGGER_ERROR_PROPERTY, triggerErrorPanel.getValue());
        ac.setParameter(LOG_PROPERTY, logPanel.getValue());

        return ac;
    }

    public void showHelp() {
        new ActionHelpDialog(panel).showHelp(actionHelpProvider, this);
    }

    public void onClose(HelpDialog dialog) {
        dialog.hide();
    }

    public String toString() {
        return strings[12];
    }

    private void init() {
        usersBox.setEditable(false);
        initButtons();

        panel.setLayout(new BorderLayout(0, 0));

        JPanel mainPanel = new JPanel(new MigLayout(strings[5], strings[9], strings[11]));

        mainPanel.add(usersButton, strings[4]);

        mainPanel.add(usersBox);
        mainPanel.add(userHelpLabel, strings[10]);

        mainPanel.add(currentUserButton, strings[6]);

        mainPanel.add(triggerErrorPanel.asComponent(), strings[8]);
        mainPanel.add(logPanel.asComponent(), strings[8]);

        mainPanel.setBorder(UITools.createRecommendedBorder());

        JScrollPane scrollPane = new JScrollPane(mainPanel);
        panel.add(scrollPane, strings[7]);

        initI18n();
        initListeners();
    }

    private void initButtons() {
        ButtonGroup group = new ButtonGroup();
        group.add(usersButton);
        group.add(currentUserButton);

        Enabler.bind(usersButton, usersBox);
    }

    private void initI18n() {
        usersButton.setText(resources.getString(strings[1]));
        currentUserButton.setText(resources.getString(strings[0]));
    }

    private void initListeners() {
        userHelpLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                showPropertyHelp();
            }
        });
    }

    private void setUsers(String[] users) {
        usersBox.removeAllItems();

        if (users == null || users.length == 0) {
            usersButton.setSelected(false);
            usersButton.setEnabled(false);

        } else {

            for (String user : users) {
                usersBox.addItem(user);

                if (PropertyPanel.showAdvanced) {
                    break;
                }
            }

            usersButton.setEnabled(true);
        }
    }

    private void setSelectedUser(String user) {
        if (user == null) {
            currentUserButton.setSelected(true);

            if (!PropertyPanel.showAdvanced) {
                return;
            }
        }

        if (usersButton.isEnabled()) {
            usersButton.setSelected(true);
            usersBox.setSelectedItem(user);
        }
    }

    private void showPropertyHelp() {
        new ActionPropertyHelpDialog(panel).showHelp(propertyHelpProvider, this);
    }

    private static char[] toKeyedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // Reverses the XOR scrambling of a string constant
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= new int[]{0x2f, 0x7a, 0x5b, 0x63, 0x75}[i % 5];
        }
        return new String(chars).intern();
    }

    public static class Factory implements ActionItemFactory {

        private static final String unsupportedMessage = decode(toKeyedChars(""));

        public boolean supports(Action action) {
            return DisableAccountAction.class == action.getClass();
        }

        public ActionItem create(Action action) {
            Assert.isTrue(supports(action), unsupportedMessage);
            return new DisableAccountItem(action);
        }

        private static char[] toKeyedChars(String string) {
            char[] chars = string.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x1c;
            }
            return chars;
        }

        private static String decode(char[] chars) {
            for (int i = 0, length = chars.length; i < length; i++) {
                chars[i] ^= new int[]{0x03, 0x0c, 0x08, 0x56, 0x1c}[i % 5];
            }
            return new String(chars).intern();
        }
    }

    private class ActionPropertyHelpProvider implements ActionPropertyHelpDialog.HelpProvider {
        private final String signature;
        private final String description;
        private final String example;

        private ActionPropertyHelpProvider(Action action, String property) {
            signature = property;
            description = action.getPropertyDescription(property);
            example = action.getPropertyExample(property);
        }

        public String getSignature() {
            return signature;
        }

        public String getDescription() {
            return description;
        }

        public String getExample() {
            return example;
        }
    }

    private class ActionHelpProvider implements ActionHelpDialog.HelpProvider {

        private final String actionName;
        private final String description;
        private static final String[] replacements = new String[]{decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars(""))};

        private ActionHelpProvider(Action action) {
            actionName = action.getClass().getSimpleName().replaceAll(replacements[2], replacements[3]).replaceAll(replacements[1], replacements[0]);
            description = action.getDescription();
        }

        public String getActionName() {
            return actionName;
        }

        public String getDescription() {
            return description;
        }

        private static char[] toKeyedChars(String string) {
            char[] chars = string.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x7e;
            }
            return chars;
        }

        private static String decode(char[] chars) {
            for (int i = 0, length = chars.length; i < length; i++) {
                chars[i] ^= new int[]{0x54, 0x17, 0x29, 0x78, 0x7e}[i % 5];
            }
            return new String(chars).intern();
        }
    }
}
