package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.client.gui.common.AccountPanelBase;
import com.elrorio.inet.mft.management.client.gui.common.DeleteRowAction;
import com.elrorio.inet.mft.management.client.gui.common.EditRowAction;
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

final class ActionContextsPanel extends AccountPanelBase {

    private static final Class[] SUPPORTED_TYPES = {
            boolean.class, byte.class, short.class, int.class,
            long.class, String.class,
    };
    private static final Class FILE_UPLOAD_EVENT_CLASS = FileUploadEvent.class;

    public static final String subtitleKey;
    public static final String titleKey;
    private static final Dimension TABLE_SIZE = new Dimension(Integer.MAX_VALUE, 180);
    private static final String RESOURCES_METHOD = decryptString(decodeChars(""));

    private final ActionTableModel contextsModel = new ActionTableModel(context);

    private final JTable table = new JTable(contextsModel);

    private final EditRowAction addContextAction = new EditRowAction(context, table, true);
    private final DeleteRowAction removeContextAction = new DeleteRowAction(context, table, true);
    private final NewActionAction browseAction;
    private final EditTriggerAction clearAction;
    private final DeleteActionContextAction deleteAction;

    private final String title;
    private final String subtitle;

    public ActionContextsPanel(EventContext context, String subtitle) {
        super(context, new JPanel(new BorderLayout(0, 12)));

        browseAction = new NewActionAction(this.context, subtitle, table);

        clearAction = new EditTriggerAction(this.context, subtitle, table);
        clearAction.setEnabled(false);

        deleteAction = new DeleteActionContextAction(this.context, table);
        deleteAction.setEnabled(false);

        title = new StringResource(this.context, titleKey).toString();
        this.subtitle = new StringResource(this.context, subtitleKey).toString();
        header.setTitles(title, this.subtitle);

        initLayout();
    }

    private void initLayout() {
        configureTable();
        buildLayout();
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(Class.class, new TriggerClassCellRenderer());
        table.getTableHeader().setReorderingAllowed(false);
        table.getSelectionModel().addListSelectionListener(new TriggerSelectionListener(this));
    }

    final void updateButtonState() {
        boolean enable = (table.getSelectedRow() != -1);
        clearAction.setEnabled(enable);
        deleteAction.setEnabled(enable);
    }

    private void buildLayout() {
        contentPanel.setLayout(new BorderLayout(0, 0));
        contentPanel.add(createTablePanel(), messageKeys[0]);
        contentPanel.add(createButtonPanel(), messageKeys[7]);
    }

    private JComponent createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
        configureTable();
        JScrollPane contextsPanel = new JScrollPane(table);
        tablePanel.add(contextsPanel, messageKeys[0]);
        tablePanel.setBorder(UITools.createRecommendedBorder());
        return tablePanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(messageKeys[3], messageKeys[5], ""));
        JButton addButton = new JButton(addContextAction);
        JButton removeButton = new JButton(removeContextAction);
        UITools.makeSameWidth(addButton, removeButton);
        buttonPanel.add(addButton, messageKeys[6]);
        buttonPanel.add(removeButton, messageKeys[6]);

        JButton browseBUtton = new JButton(browseAction);
        JButton clearButton = new JButton(clearAction);
        JButton deleteButton = new JButton(deleteAction);
        UITools.makeSameWidth(browseBUtton, clearButton, deleteButton);
        buttonPanel.add(browseBUtton, messageKeys[4]);
        buttonPanel.add(clearButton);
        buttonPanel.add(deleteButton);

        buttonPanel.setBorder(UITools.createButtonsBorder());
        return buttonPanel;
    }

    public ActionContext[] getContexts() {
        return contextsModel.getContexts();
    }

    public void setContexts(ActionContext[] contexts) {
        Assert.notNull(contexts);
        contextsModel.setContexts(contexts);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void loadProperties(Class eventClass, Collection<ObjectProperty> properties) {
        List<ObjectProperty> propList = collectProperties(eventClass, properties);
        Resources resources = loadResources(eventClass);
        browseAction.setPropertyList(propList, resources);
        clearAction.setProperties(propList, resources);
    }

    private Resources loadResources(Class eventClass) {
        Resources resources;
        try {
            resources = (Resources) MethodInvoker.invoke(eventClass, RESOURCES_METHOD);
        } catch (Exception ignore) {
            resources = null;
        }
        return resources;
    }

    public List<ObjectProperty> collectProperties(Class eventClass, Collection<ObjectProperty> properties) {
        boolean onlyFirst = TriggerSettingsPanel.onlyFirst;

        List<ObjectProperty> props = new LinkedList<ObjectProperty>();
        Class[] types = SUPPORTED_TYPES;
        int count = types.length;
        int index = 0;

        while (index < count) {
            Class type = types[index];
            props.addAll(Arrays.asList(ObjectProperty.getReadableProperties(eventClass, type)));
            ++index;

            if (onlyFirst) {
                break;
            }
        }

        // upload events also expose the extra properties
        if (eventClass == FILE_UPLOAD_EVENT_CLASS) {
            props.addAll(properties);
        }

        Collections.sort(props);
        return props;
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(getContexts().length > 0, table, messageKeys[1]);
            return true;
        } catch (VerificationException ex) {
            new Notification(context, messageKeys[2], ex.getMessage()).show();
            ex.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return title;
    }

    private static final String[] messageKeys;

    static {
        titleKey = decryptString(decodeChars(""));
        subtitleKey = decryptString(decodeChars(""));
        messageKeys = new String[]{
                decryptString(decodeChars("")),
                decryptString(decodeChars("")),
                decryptString(decodeChars("")),
                decryptString(decodeChars("")),
                decryptString(decodeChars("")),
                decryptString(decodeChars("")),
                decryptString(decodeChars("")),
                decryptString(decodeChars("")),
        };
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    private static String decryptString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int dk;
            switch (i % 5) {
                case 0: dk = 43; break;
                case 1: dk = 22; break;
                case 2: dk = 25; break;
                case 3: dk = 114; break;
                default: dk = 44; break;
            }
            cs[i] ^= dk;
        }
        return new String(cs).intern();
    }
}
