package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class ExpressionTestDialog {

    private static final Dimension SIZE = new Dimension(500, 537);
    
    private final Resources resources = new Resources(ExpressionTestDialog.encryptedStrings[21]);

    private final JDialog dialog = new JDialog();
    private final JLabel panelDescriptionLabel = new JLabel();
    private final JLabel expressionLabel = new JLabel();
    private final JTextArea expressionArea = new JTextArea(2, 20);
    private final JPanel propertiesPanel = new JPanel();
    private final JButton submitButton = new JButton();
    private final JButton cancelButton = new JButton();

    private final Collection<ValuePanel> elements = CollectionTools.newLinkedList();
    
    private Listener listener;

    public ExpressionTestDialog() {
        init();
    }

    public void show(Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setExpression(String expression) {
        expressionArea.setText(expression);
    }

    public void setProperties(Collection<ObjectProperty> properties) {
        propertiesPanel.removeAll();
        elements.clear();

        for (ObjectProperty property : properties) {
            ValuePanel valuePanel = new ValuePanel(property.getPropertyType(), property.getName());
            valuePanel.addTo(propertiesPanel);
            elements.add(valuePanel);
        }
    }
    
    public Map<String, Object> getValues() {
        Map<String, Object> values = CollectionTools.newMap();
        for (ValuePanel element : elements) {
            values.put(element.getName(), element.getValue());
        }

        return values;
    }

    public void showTestTrue() {
        MessageDialog.showInformation(dialog, resources.getString(encryptedStrings[17]), resources.getString(encryptedStrings[18]));
    }

    public void showTestFalse() {
        MessageDialog.showError(dialog, resources.getString(encryptedStrings[11]), resources.getString(encryptedStrings[10]));
    }
    
    public void windowClosing() {
        cancelButtonActionPerformed();
    }
    
    public void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    public void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void init() {
        expressionArea.setEditable(false);
        initListeners();
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        setupStrokes();
        initI18n();        
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ExpressionTestDialog.this.windowClosing();
            }
        });
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
    }

    private JComponent createContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(createDescriptionPanel(), encryptedStrings[9]);
        contentPanel.add(createDataPanel(), encryptedStrings[8]);
        contentPanel.add(createButtonBar(), encryptedStrings[7]);

        return contentPanel;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JComponent createDataPanel() {
        JPanel dataPanel = new JPanel(new BorderLayout(0, 0));
        dataPanel.add(createExpressionPanel(), encryptedStrings[9]);

        propertiesPanel.setLayout(new MigLayout("", encryptedStrings[22], encryptedStrings[14]));
        dataPanel.add(new JScrollPane(propertiesPanel), encryptedStrings[8]);
        dataPanel.setBorder(UITools.createDataBorder());

        return dataPanel;
    }

    private JComponent createExpressionPanel() {
        final JPanel panel = new JPanel(new MigLayout(encryptedStrings[13], encryptedStrings[15], encryptedStrings[14]));
        panel.add(expressionLabel, encryptedStrings[12]);
        panel.add(new JScrollPane(expressionArea), encryptedStrings[16]);

        return panel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(encryptedStrings[13], encryptedStrings[20], ""));
        panel.add(submitButton, encryptedStrings[19]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encryptedStrings[23], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encryptedStrings[24], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(encryptedStrings[6]));
        panelDescriptionLabel.setText(resources.getString(encryptedStrings[0]));
        expressionLabel.setText(resources.getString(encryptedStrings[2]));
        submitButton.setText(resources.getString(encryptedStrings[1]));
        submitButton.setMnemonic(resources.getChar(encryptedStrings[4]));
        cancelButton.setText(resources.getString(encryptedStrings[3]));
        cancelButton.setMnemonic(resources.getChar(encryptedStrings[5]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    public interface Listener {

        void onSubmit(ExpressionTestDialog current);

        void onCancel(ExpressionTestDialog current);
    }

    private static final String[] encryptedStrings = new String[] {
        /*   0 */ xorDecode(toXorChars("")),
        /*   1 */ xorDecode(toXorChars("")),
        /*   2 */ xorDecode(toXorChars("")),
        /*   3 */ xorDecode(toXorChars("")),
        /*   4 */ xorDecode(toXorChars("")),
        /*   5 */ xorDecode(toXorChars("")),
        /*   6 */ xorDecode(toXorChars("")),
        /*   7 */ xorDecode(toXorChars("")),
        /*   8 */ xorDecode(toXorChars("")),
        /*   9 */ xorDecode(toXorChars("")),
        /*  10 */ xorDecode(toXorChars("")),
        /*  11 */ xorDecode(toXorChars("")),
        /*  12 */ xorDecode(toXorChars("")),
        /*  13 */ xorDecode(toXorChars("")),
        /*  14 */ xorDecode(toXorChars("")),
        /*  15 */ xorDecode(toXorChars("")),
        /*  16 */ xorDecode(toXorChars("")),
        /*  17 */ xorDecode(toXorChars("")),
        /*  18 */ xorDecode(toXorChars("")),
        /*  19 */ xorDecode(toXorChars("")),
        /*  20 */ xorDecode(toXorChars("")),
        /*  21 */ xorDecode(toXorChars("")),
        /*  22 */ xorDecode(toXorChars("")),
        /*  23 */ xorDecode(toXorChars("")),
        /*  24 */ xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 116;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 39; break;
                case 1: chars[i] ^= 57; break;
                case 2: chars[i] ^= 45; break;
                case 3: chars[i] ^= 93; break;
                default: chars[i] ^= 116;
            }
        }

        return new String(chars).intern();
    }
        
}
