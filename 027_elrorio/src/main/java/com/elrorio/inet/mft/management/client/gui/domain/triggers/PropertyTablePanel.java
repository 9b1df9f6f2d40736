package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.client.gui.common.MoveDownAction;
import com.elrorio.inet.mft.management.client.gui.common.MoveUpAction;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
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

final class PropertyTablePanel extends WizardStepPanel {

    private static final Class[] readableTypes = new Class[]{
            boolean.class,
            byte.class,
            short.class,
            int.class,
            long.class,
            String.class,
    };

    public static final String titleKey = xorDecode(toXorChars(""));
    public static final String descriptionKey = xorDecode(toXorChars(""));

    private static final Dimension viewportSize = new Dimension(Integer.MAX_VALUE, 180);
    private static final String[] labels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private final String displayName;
    private final String title;
    private final ActionContextsTableModel tableModel = new ActionContextsTableModel(context);
    private final MoveUpAction addAction;
    private final MoveDownAction removeAction;
    private final NewActionAction editAction;
    private final EditActionAction deleteAction;
    private final DeleteContextAction resetAction;

    public PropertyTablePanel(EventContext context, String referenceSeparator) {
        super(context, new JPanel(new BorderLayout(0, 12)));

        JTable table = new JTable(tableModel);
        ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(Class.class, new ClassCellRenderer());
        table.getTableHeader().setReorderingAllowed(false);
        table.setPreferredScrollableViewportSize(viewportSize);

        addAction = new MoveUpAction(this.context, table, true);
        removeAction = new MoveDownAction(this.context, table, true);
        editAction = new NewActionAction(this.context, referenceSeparator, table);
        deleteAction = new EditActionAction(this.context, referenceSeparator, table);
        deleteAction.setEnabled(false);
        resetAction = new DeleteContextAction(this.context, table);
        resetAction.setEnabled(false);
        table.getSelectionModel().addListSelectionListener(new ContextTableSelectionListener(this, table));

        contentPanel.add(new JScrollPane(table), labels[1]);
        contentPanel.add(buildButtonPanel(), labels[0]);

        displayName = new StringResource(this.context, titleKey).toString();
        title = new StringResource(this.context, descriptionKey).toString();
        infoPanel.setHeader(displayName, title);
    }

    private JPanel buildButtonPanel() {
        JButton[] configButtons = new JButton[]{
                new JButton(editAction),
                new JButton(deleteAction),
                new JButton(resetAction),
        };

        JButton[] cursorButtons = new JButton[]{
                new JButton(addAction),
                new JButton(removeAction),
        };

        return UITools.createHorizontalPanel(new JComponent[]{
                UITools.createButtonsPanel(cursorButtons, 0),
                UITools.createButtonsPanel(configButtons, 2),
        }, 17, false);
    }

    public ActionContext[] getContexts() {
        return tableModel.getRows();
    }

    public void setContexts(ActionContext[] contexts) {
        Assert.notNull(contexts);
        tableModel.set(contexts);
    }

    public String getTitle() {
        return title;
    }

    public void refreshProperties(Class eventClass, Collection<ObjectProperty> inputProperties) {
        ObjectProperty[] properties = collectProperties(eventClass, inputProperties);
        editAction.setProperties(properties);
        deleteAction.setProperties(properties);
    }

    public ObjectProperty[] collectProperties(Class eventClass, Collection<ObjectProperty> inputProperties) {
        List<ObjectProperty> list = new LinkedList<ObjectProperty>(inputProperties);
        for (Class type : readableTypes) {
            ObjectProperty[] properties = ObjectProperty.getReadableProperties(eventClass, type);
            list.addAll(Arrays.asList(properties));
        }

        Collections.sort(list);
        return list.toArray(new ObjectProperty[list.size()]);
    }

    public boolean isCorrect() {
        return true;
    }

    @Override
    public String toString() {
        return displayName;
    }

    static EditActionAction getDeleteAction(PropertyTablePanel panel) {
        return panel.deleteAction;
    }

    static DeleteContextAction getResetAction(PropertyTablePanel panel) {
        return panel.resetAction;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2F;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-char key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x58;
                    break;
                case 1:
                    key = 0x36;
                    break;
                case 2:
                    key = 0x50;
                    break;
                case 3:
                    key = 0x17;
                    break;
                default:
                    key = 0x2F;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
