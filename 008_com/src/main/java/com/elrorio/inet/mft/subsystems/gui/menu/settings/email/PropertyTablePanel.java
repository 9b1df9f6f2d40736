package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.gui.ClipboardTarget;
import com.elrorio.inet.mft.subsystems.gui.ComponentInsertTarget;
import com.elrorio.inet.mft.subsystems.gui.SettingsPage;
import com.elrorio.inet.mft.subsystems.gui.TextComponentClipboardTarget;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class PropertyTablePanel implements SettingsPage {

    private static final int VIEWPORT_HEIGHT = 250;

    final Resources resources;
    private final JPanel panel;
    private final JTable table;
    private final JButton button;
    private ClipboardTarget cellEditor;
    private PropertyTableListener controller;
    Properties properties;
    List<String> keys;

    public PropertyTablePanel() {
        resources = new Resources(labels[0]);
        panel = new JPanel();
        table = new JTable(new PropertiesTableModel(this, null));
        button = new JButton();
        cellEditor = new ComponentInsertTarget();
        properties = new Properties();
        keys = Collections.emptyList();

        initialize();
    }

    public void setController(PropertyTableListener controller) {
        Assert.notNull(controller);
        this.controller = controller;
    }

    public String getTitle() {
        return resources.getString(labels[1]);
    }

    public JComponent getComponent() {
        return panel;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
        loadKeys();
        refreshTable();
    }

    public void setEditorText(String text) {
        cellEditor.insertText(RegexFunctions.wrapPattern(text));
        setEditing(true);
    }

    protected void notifyController() {
        controller.buttonPressed(this);
    }

    // Remembers the text component that lost focus so inserted text goes back into it
    protected void onFocusLost(FocusEvent e) {
        Component opposite = e.getOppositeComponent();

        if (!(opposite instanceof JTextComponent)) {
            cellEditor = null;
            return;
        }

        JTextComponent textComponent = (JTextComponent) opposite;
        cellEditor = new TextComponentClipboardTarget(textComponent);

        int pos = textComponent.getCaretPosition();
        setEditing(false);
        table.editCellAt(table.getSelectedRow(), table.getSelectedColumn());

        Component component = table.getEditorComponent();
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).setCaretPosition(pos);
        }
    }

    private void initialize() {
        initTable();
        initPanel();
        initListeners();
        initTexts();
    }

    private void initTable() {
        configureTable();
    }

    private void initPanel() {
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), labels[2]);
        panel.add(createButtonPanel(), labels[3]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void initListeners() {
        button.addActionListener(new PropertyButtonListener(this));
        button.addFocusListener(new PropertyButtonFocusListener(this));
    }

    private void initTexts() {
        button.setText(resources.getString(labels[4]));
        button.setMnemonic(resources.getChar(labels[5]));
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setMinWidth(5);
        table.getColumnModel().getColumn(0).setPreferredWidth(5);
        table.getColumnModel().getColumn(1).setMinWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(15);
        table.setPreferredScrollableViewportSize(
                new Dimension(
                        table.getPreferredSize().width,
                        VIEWPORT_HEIGHT
                )
        );
    }

    private JComponent createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[7], labels[8], ""));
        panel.add(button);
        return panel;
    }

    private void loadKeys() {
        keys = CollectionTools.newLinkedList();
        Enumeration<?> e = properties.propertyNames();

        while (e.hasMoreElements()) {
            keys.add(e.nextElement().toString());
        }

        Collections.sort(keys);
    }

    private void setEditing(boolean editing) {
        table.putClientProperty(labels[6], editing);
    }

    private void refreshTable() {
        ((PropertiesTableModel) table.getModel()).fireTableDataChanged();
    }

    // First step of decoding an encoded string literal
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\26';
        }
        return chars;
    }

    // Second step of decoding: XOR with a five-value key cycle
    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (char) (i % 5 == 0 ? 42 : i % 5 == 1 ? 104 : i % 5 == 2 ? 87 : i % 5 == 3 ? 51 : 22));
        }
        return new String(chars).intern();
    }

    private static final String[] labels = new String[]{
            xorToString(toKeyChars("")),
            xorToString(toKeyChars("")),
            xorToString(toKeyChars("")),
            xorToString(toKeyChars("")),
            xorToString(toKeyChars("")),
            xorToString(toKeyChars("")),
            xorToString(toKeyChars("")),
            xorToString(toKeyChars("")),
            xorToString(toKeyChars(""))
    };
}
