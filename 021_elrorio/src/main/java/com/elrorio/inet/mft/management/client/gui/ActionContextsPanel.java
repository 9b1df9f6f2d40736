package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Represents panel which responsible for specification of action contexts set for workflow.
 */
final class ActionContextsPanel extends TitledContentPanel {

    /**
     * Creates panel.
     */
    public ActionContextsPanel(EventContext context) {
        super(context, new JPanel(new BorderLayout(0, 12)));
        JTable contextTable = new JTable(actionContextModel);
        contextTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        contextTable.setDefaultRenderer(Class.class, new ClassCellRenderer());
        contextTable.getTableHeader().setReorderingAllowed(false);
        contextTable.setPreferredScrollableViewportSize(viewportSize);
        editAction = new EditActionContextAction(this.context, contextTable, true);
        deleteAction = new DeleteActionContextAction(this.context, contextTable, true);
        addAction = new AddActionContextAction(this.context, contextTable);
        moveUpAction = new MoveUpActionContextAction(this.context, contextTable);
        moveUpAction.setEnabled(false);
        moveDownAction = new MoveDownActionContextAction(this.context, contextTable);
        moveDownAction.setEnabled(false);
        contextTable.getSelectionModel().addListSelectionListener(new ActionContextSelectionListener(this, contextTable));
        content.add(new JScrollPane(contextTable), texts[1]);
        content.add(createButtonPanel(), texts[0]);
        this.title = new StringResource(this.context, titleKey).toString();
        this.description = new StringResource(this.context, descriptionKey).toString();
        header.setTexts(title, description);
    }

    private JPanel createButtonPanel() {
        JPanel addPanel = UITools.createButtonsPanel(new JButton[] { new JButton(addAction), new JButton(moveUpAction), new JButton(moveDownAction) }, 2);
        JPanel editPanel = UITools.createButtonsPanel(new JButton[] { new JButton(editAction), new JButton(deleteAction) }, 0);
        return UITools.createHorizontalPanel(new JComponent[] { editPanel, addPanel }, 17, false);
    }

    /**
     * Returns action contexts list created on base of entry specified within panel.
     */
    public ActionContext[] getActionContexts() {
        return actionContextModel.getContexts();
    }

    /**
     * Fills panel content with given action contexts list.
     *
     * @param actionContexts action contexts array.
     */
    public void setActionContexts(ActionContext[] actionContexts) {
        Assert.notNull(actionContexts);
        actionContextModel.setContexts(actionContexts);
    }

    /**
     * Returns textual description of this panel.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Updates properties of targets for different action contexts.
     *
     * @param type context target class.
     */
    public void updateProperties(Class type) {
        ObjectProperty[] properties = getReadableProperties(type);
        addAction.setColumns(type, properties);
        moveUpAction.setTarget(type, properties);
    }

    /**
     * Returns properties of given class that can be read.
     *
     * @param type class to extract properties from.
     */
    public ObjectProperty[] getReadableProperties(Class type) {
        List result = new ArrayList();
        for (int i = 0; i < readableTypes.length; ++i) {
            result.addAll(Arrays.asList(ObjectProperty.getReadableProperties(type, readableTypes[i])));
            if (TableFlags.verbose) {
                break;
            }
        }
        return (ObjectProperty[]) result.toArray(new ObjectProperty[result.size()]);
    }

    /**
     * Returns information if panel state is valid.
     */
    public boolean isCorrect() {
        return true;
    }

    /**
     * Returns textual title of panel.
     */
    @Override
    public String toString() {
        return title;
    }

    // Accessors used by the table selection listener.
    static MoveUpActionContextAction getMoveUpAction(ActionContextsPanel panel) {
        return panel.moveUpAction;
    }

    static MoveDownActionContextAction getMoveDownAction(ActionContextsPanel panel) {
        return panel.moveDownAction;
    }

    private final ActionContextTableModel actionContextModel = new ActionContextTableModel(context);

    private final EditActionContextAction editAction;

    private final DeleteActionContextAction deleteAction;

    private final AddActionContextAction addAction;

    private final MoveUpActionContextAction moveUpAction;

    private final MoveDownActionContextAction moveDownAction;

    private final String title;

    private final String description;

    public static final String titleKey = decrypt(decryptChars(""));

    public static final String descriptionKey = decrypt(decryptChars(""));

    private static final Class[] readableTypes = new Class[] { Boolean.TYPE, Byte.TYPE, Short.TYPE, Integer.TYPE,
        Long.TYPE, String.class };

    private static final Dimension viewportSize = new Dimension(Integer.MAX_VALUE, 180);

    private static final String[] texts = new String[] { decrypt(decryptChars("")), decrypt(decryptChars("")) };

    private static char[] decryptChars(String chars) {
        char[] ret = chars.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 126;
        }
        return ret;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, j = chars.length; i < j; ++i) {
            char[] chs = chars;
            int idx = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 126;
                    break;
            }
            chs[idx] ^= key;
        }
        return new String(chars).intern();
    }
}
