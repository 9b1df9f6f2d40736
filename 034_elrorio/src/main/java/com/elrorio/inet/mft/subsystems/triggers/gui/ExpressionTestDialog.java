package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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

public class ExpressionTestDialog implements ExpressionTestView {

    private static final Dimension SIZE = new Dimension(500, 537);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JLabel expressionLabel;
    private final JTextArea expressionArea;
    private final JPanel propertiesPanel;
    private final JButton submitButton;
    private final JButton cancelButton;
    private final Collection<ValuePanel> elements;
    
    private ExpressionTestView.Listener listener;

    public ExpressionTestDialog() {
        boolean breakEarly = ExpressionTestDialog.breakEarlyFlag;
        resources = new Resources(decodedStrings[24]);
        dialog = new JDialog();
        panelDescriptionLabel = new JLabel();
        expressionLabel = new JLabel();
        expressionArea = new JTextArea(2, 20);
        propertiesPanel = new JPanel();
        submitButton = new JButton();
        cancelButton = new JButton();
        elements = CollectionTools.newLinkedList();

        init();
        if (breakEarly) {
            AbstractEvent.breakEarlyFlag = !AbstractEvent.breakEarlyFlag;
        }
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
    
    public void setProperties(final Collection<ObjectProperty> properties) {
        boolean breakEarly = ExpressionTestDialog.breakEarlyFlag;
        propertiesPanel.removeAll();
        elements.clear();
        for (ObjectProperty property : properties) {
            ValuePanel panel = new ValuePanel(property.getPropertyType(), property.getName());
            panel.addTo(propertiesPanel);
            elements.add(panel);
            if (breakEarly) {
                break;
            }
        }
    }

    public Map<String, Object> getValues() {
        boolean breakEarly = ExpressionTestDialog.breakEarlyFlag;
        Map<String, Object> values = CollectionTools.newMap();
        for (ValuePanel element : elements) {
            values.put(element.getName(), element.getValue());
            if (breakEarly) {
                break;
            }
        }
        return values;
    }

    public void showTestTrue() {
        MessageDialog.showInformation(
                dialog,
                resources.getString(decodedStrings[6]),
                resources.getString(decodedStrings[5]));
    }

    public void showTestFalse() {
        MessageDialog.showError(
                dialog,
                resources.getString(decodedStrings[17]),
                resources.getString(decodedStrings[18]));
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ExpressionTestDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setResizable(false);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);

        setupStrokes();
        initI18n();
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), decodedStrings[15]);
        contentPane.add(createDataPanel(), decodedStrings[16]);
        contentPane.add(createButtonBar(), decodedStrings[14]);

        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JComponent createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createExpressionPanel(), decodedStrings[15]);
        propertiesPanel.setLayout(new MigLayout("", decodedStrings[19], decodedStrings[0]));
        panel.add(new JScrollPane(propertiesPanel), decodedStrings[16]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent createExpressionPanel() {
        JPanel panel = new JPanel(new MigLayout(decodedStrings[1], decodedStrings[2], decodedStrings[0]));
        panel.add(expressionLabel, decodedStrings[3]);
        expressionArea.setEditable(false);
        panel.add(new JScrollPane(expressionArea), decodedStrings[4]);
        return panel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(decodedStrings[1], decodedStrings[22], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, decodedStrings[23]);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, decodedStrings[21], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, decodedStrings[20], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(decodedStrings[9]));
        panelDescriptionLabel.setText(resources.getString(decodedStrings[13]));
        expressionLabel.setText(resources.getString(decodedStrings[7]));
        submitButton.setText(resources.getString(decodedStrings[12]));
        submitButton.setMnemonic(resources.getChar(decodedStrings[8]));
        cancelButton.setText(resources.getString(decodedStrings[10]));
        cancelButton.setMnemonic(resources.getChar(decodedStrings[11]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    public static boolean breakEarlyFlag;

    private static final String[] decodedStrings = {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars(""))
    };

    private static char[] stringToChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 18);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] decoded = chars;
        for (int i = 0; i < length; i ++) {
            decoded[i] = (char)(decoded[i] ^ (i % 5 == 0 ? 110 : (i % 5 == 1 ? 28 : (i % 5 == 2 ? 53 : (i % 5 == 3 ? 13 : 18)))));
        }
        return new String(decoded).intern();
    }

}
