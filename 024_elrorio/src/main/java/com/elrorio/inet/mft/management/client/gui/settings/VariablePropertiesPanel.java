package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.client.gui.common.PropertiesTableModel;
import com.elrorio.inet.mft.subsystems.gui.TextListener;
import com.elrorio.inet.mft.subsystems.gui.NullTextListener;
import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.inet.mft.subsystems.gui.variable.DialogVariableProvider;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableChooser;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

final class VariablePropertiesPanel extends ContextPanel implements VariableListener {

    private static final int viewportHeight = 250;

    private final PropertiesTableModel model = new PropertiesTableModel(context);
    private final JTable table = new JTable(model);
    private final JButton editButton = new JButton();
    private final VariableChooser controller = new VariableChooser(new DialogVariableProvider(this));
    private final String[] names;
    private TextListener editor;

    public VariablePropertiesPanel(EventContext context, String[] names) {
        super(context);
        Assert.notNull(names);

        this.names = names;
        this.editor = new NullTextListener();

        buildUi();
    }

    public Properties getProperties() {
        return model.getProperties();
    }

    public void setProperties(Properties properties) {
        model.setProperties((Properties) properties.clone());
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[2]).toString();
    }

    public void onVariableSet(VariableChooser chooser, String ant) {
        editor.onText(TextReplacements.identity(ant));
        setEditing(true);
    }

    public void onVariableCleared(VariableChooser chooser) {
    }

    // Private -------------------------------------

    private void buildUi() {
        setEditing(true);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setMinWidth(5);
        table.getColumnModel().getColumn(0).setPreferredWidth(5);
        table.getColumnModel().getColumn(1).setMinWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(15);
        table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredSize().width, viewportHeight));

        editButton.addActionListener(new ActionForwarder(this));
        editButton.addFocusListener(new FocusGainHandler(this));

        setButtonText();

        buildLayout();
    }

    private void buildLayout() {
        setLayout(new BorderLayout(0, 12));
        add(new JScrollPane(table), strings[3]);
        add(buildButtonPanel(), strings[4]);
        setBorder(UITools.createRecommendedBorder());
    }

    private JComponent buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(
                strings[0],
                strings[1],
                ""));
        buttonPanel.add(editButton);
        return buttonPanel;
    }

    private void setButtonText() {
        editButton.setText(new StringResource(context, strings[6]).toString());
        editButton.setMnemonic(new StringResource(context, strings[5]).toString().charAt(0));
    }

    final void reloadVariables() {
        controller.choose(this, names);
    }

    // internal -------------------------------------

    private void handleFocusLost(FocusEvent event) {
        Component component = event.getOppositeComponent();
        if (!(component instanceof JTextComponent)) {
            editor = new NullTextListener();
            return;
        }

        JTextComponent source = (JTextComponent) component;
        editor = new TextComponentInserter(source);

        int pos = source.getCaretPosition();
        setEditing(false);
        table.editCellAt(table.getSelectedRow(), table.getSelectedColumn());
        component = table.getEditorComponent();

        if (component instanceof JTextComponent) {
            source = (JTextComponent) component;
            source.setCaretPosition(pos);
        }
    }

    private void setEditing(boolean editing) {
        table.putClientProperty(strings[7], editing);
    }

    private static final String[] strings = decodeStrings(
            "",""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
    );

    private static char[] toCharBuffer(String str) {
        char[] strChars = str.toCharArray();
        if (strChars.length < 2) {
            strChars[0] ^= 0x48;
        }
        return strChars;
    }

    private static String decodeText(char[] strChars) {
        for (int i = 0; i < strChars.length; i++) {
            switch (i % 5) {
                case 0:
                    strChars[i] ^= 0x33;
                    break;

                case 1:
                    strChars[i] ^= 0x1c;
                    break;

                case 2:
                    strChars[i] ^= 0x30;
                    break;

                case 3:
                    strChars[i] ^= 0x4c;
                    break;

                default:
                    strChars[i] ^= 0x48;
                    break;
            }
        }
        return new String(strChars).intern();
    }

    private static String[] decodeStrings(String... strings) {
        String[] decodedStrings = new String[strings.length];
        for (int i = 0; i < decodedStrings.length; i++) {
            decodedStrings[i] = decodeText(toCharBuffer(strings[i]));
        }
        return decodedStrings;
    }

}
