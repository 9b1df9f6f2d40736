package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.client.gui.common.TableRowAction;
import com.elrorio.inet.mft.management.client.gui.common.TableSelectionAction;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel listing the action contexts of a trigger.
 */
final class TriggerPropertiesPanel extends WizardStepPanel {
    private final ActionTableModel contextModel = new ActionTableModel(this.context);
    private final JTable table = new JTable(contextModel);
    private final TableSelectionAction addAction;
    private final TableRowAction removeAction;
    private final NewActionMenuAction copyAction;
    private final EditTriggerAction editAction;
    private final RemoveActionContextAction deleteAction;
    private final String title;
    private final String subtitle;

    // Excluded from this list: char, float and double
    private static final Class[] SUPPORTED_TYPES =
            new Class[]{boolean.class, byte.class, short.class, int.class, long.class, String.class};
    private static final Class UPLOAD_EVENT_CLASS = FileUploadEvent.class;
    public static final String titleKey = decode(toChars(""));
    public static final String descriptionKey = decode(toChars(""));
    private static final Dimension PREFERRED_SIZE = new Dimension(Integer.MAX_VALUE, 180);
    private static final String resourcesMethodName = decode(toChars(""));
    private static final String stringKeys[] = new String[]{
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public TriggerPropertiesPanel(EventContext context, String contextKey) {
        super(context, new JPanel(new BorderLayout(0, 12)));
        addAction = new TableSelectionAction(this.context, table, true);
        removeAction = new TableRowAction(this.context, table, true);
        copyAction = new NewActionMenuAction(this.context, contextKey, table);
        editAction = new EditTriggerAction(this.context, contextKey, table);
        editAction.setEnabled(false);
        deleteAction = new RemoveActionContextAction(this.context, table);
        deleteAction.setEnabled(false);
        title = new StringResource(this.context, titleKey).toString();
        subtitle = new StringResource(this.context, descriptionKey).toString();
        statusPanel.setTitles(title, subtitle);

        setUpComponents();
    }

    private void setUpComponents() {
        configureTable();

        layoutPanels();
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(Class.class, new TriggerTypeBase());
        table.getTableHeader().setReorderingAllowed(false);

        table.getSelectionModel().addListSelectionListener(new ContextSelectionListener(this));
    }

    final void updateButtonStates() {
        boolean rowSelected = table.getSelectedRow() != -1;
        editAction.setEnabled(rowSelected);
        deleteAction.setEnabled(rowSelected);
    }

    private void layoutPanels() {
        contentPanel.setLayout(new BorderLayout(0, 0));
        contentPanel.add(createTablePanel(), stringKeys[6]);
        contentPanel.add(createButtonPanel(), stringKeys[7]);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        configureTable();

        panel.add(new JScrollPane(table), stringKeys[6]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(stringKeys[4], stringKeys[3], ""));
        JButton addButton = new JButton(addAction);
        JButton removeButton = new JButton(removeAction);
        UITools.makeSameWidth(addButton, removeButton);
        panel.add(addButton, stringKeys[2]);
        panel.add(removeButton, stringKeys[2]);
        JButton copyButton = new JButton(copyAction);
        JButton editButton = new JButton(editAction);
        JButton deleteButton = new JButton(deleteAction);
        UITools.makeSameWidth(copyButton, editButton, deleteButton);
        panel.add(copyButton, stringKeys[5]);
        panel.add(editButton);
        panel.add(deleteButton);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    public ActionContext[] getContexts() {
        return contextModel.getContexts();
    }

    public void setContexts(ActionContext[] contexts) {
        Assert.notNull(contexts);
        contextModel.setContexts(contexts);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void loadProperties(Class eventClass, Collection<ObjectProperty> uploadProperties) {
        List<ObjectProperty> properties = getAvailableProperties(eventClass, uploadProperties);
        Resources resources = loadResources(eventClass);

        copyAction.prepare(properties, resources);
        editAction.setProperties(properties, resources);
    }

    private Resources loadResources(Class eventClass) {
        Resources result;
        try {
            result = (Resources) MethodInvoker.invoke(eventClass, resourcesMethodName);
        } catch (Exception exception) {
            result = null;
        }
        return result;
    }

    public List<ObjectProperty> getAvailableProperties(final Class eventClass, Collection<ObjectProperty> uploadProperties) {
        List<ObjectProperty> result = new LinkedList<>();
        for (Class aClass : SUPPORTED_TYPES) {
            result.addAll(Arrays.asList(ObjectProperty.getReadableProperties(eventClass, aClass)));
        }
        if (eventClass == UPLOAD_EVENT_CLASS) {
            result.addAll(uploadProperties);
        }
        Collections.sort(result);
        return result;
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(getContexts().length > 0, table, stringKeys[1]);
        } catch (VerificationException exception) {
            (new Notification(context, stringKeys[0], exception.getMessage())).show();
            exception.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return title;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
