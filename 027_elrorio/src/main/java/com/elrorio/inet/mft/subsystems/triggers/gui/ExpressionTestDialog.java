package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.Registry;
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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ExpressionTestDialog
{

    private static final Dimension SIZE = new Dimension(500, 537);

    private final Resources resources = new Resources(ExpressionTestDialog.strings[21]);
    private final JDialog dialog = UITools.createDialog(Registry.getFrame());

    private final JLabel panelDescriptionLabel = new JLabel();
    private final JLabel expressionLabel = new JLabel();
    private final JTextArea expressionArea = new JTextArea(2, 20);
    private final JPanel propertiesPanel = new JPanel();
    private final JButton submitButton = new JButton();
    private final JButton cancelButton = new JButton();

    private final Collection<ValuePanel> elements = CollectionTools.newLinkedList();
    private ExpressionTestDialog.Listener listener;

    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public ExpressionTestDialog()
    {
    	init();
    }

    public void show(ExpressionTestDialog.Listener listener)
    {
        this.listener = listener;
        dialog.setVisible(true);
    }
    
    public void hide() {
    	dialog.dispose();
    }

    public void setExpression(String expression)
    {
        expressionArea.setText(expression);
    }
    
    public void setProperties(Collection<ObjectProperty> properties)
    {
        propertiesPanel.removeAll();
        elements.clear();
        for (ObjectProperty property : properties) {
            ValuePanel panel = new ValuePanel(property.getPropertyType(), property.getName());
            panel.addTo(propertiesPanel);
            elements.add(panel);
        }
    }
    
    public Map<String, Object> getValues()
    {   	
        Map<String, Object> values = CollectionTools.newMap();
        for (ValuePanel element : elements) {
            values.put(element.getName(), element.getValue());
        }
        return values;
    }
    
    public void showTestTrue()
    {
    	MessageDialog.showInformation(dialog, resources.getString(strings[6]), resources.getString(strings[5]));
    }
    
    public void showTestFalse()
    {
    	MessageDialog.showError(dialog, resources.getString(strings[8]), resources.getString(strings[7]));
    }

    public void windowClosing()
    {
        cancelButtonActionPerformed();
    }

    public void submitButtonActionPerformed()
    {
        listener.onSubmit(this);
    }

    public void cancelButtonActionPerformed()
    {
        listener.onCancel(this);
    }

    private void init()
    {
    	expressionArea.setEditable(false);
        initListeners();

        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);

        setupStrokes();

        initI18n();
    }

    private void initListeners()
    {
        dialog.addWindowListener(new WindowAdapter()
        {

            @Override
            public void windowClosing(WindowEvent e)
            {
                ExpressionTestDialog.this.windowClosing();
            }

        });
        submitButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                submitButtonActionPerformed();
            }

        });
        cancelButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                cancelButtonActionPerformed();
            }

        });
    }

    private JComponent createContentPane()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), strings[18]);
        panel.add(createDataPanel(), strings[16]);
        panel.add(createButtonBar(), strings[24]);
        return panel;
    }

    private JPanel createDescriptionPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JComponent createDataPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createExpressionPanel(), strings[18]);
        propertiesPanel.setLayout(new MigLayout("", strings[17], strings[2]));
        panel.add(new JScrollPane(propertiesPanel), strings[16]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent createExpressionPanel()
    {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[4], strings[2]));
        panel.add(expressionLabel, strings[0]);
        panel.add(new JScrollPane(expressionArea), strings[1]);
        return panel;
    }

    private JPanel createButtonBar()
    {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[20], ""));
        panel.add(submitButton, strings[19]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupStrokes()
    {
        UITools.setupStroke((JComponent)dialog.getContentPane(), 10, strings[22], submitButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), 27, strings[23], cancelButton.getAction());
    }

    private void initI18n()
    {
        dialog.setTitle(resources.getString(strings[10]));
        panelDescriptionLabel.setText(resources.getString(strings[14]));
        expressionLabel.setText(resources.getString(strings[15]));
        submitButton.setText(resources.getString(strings[13]));
        submitButton.setMnemonic(resources.getChar(strings[11]));
        cancelButton.setText(resources.getString(strings[9]));
        cancelButton.setMnemonic(resources.getChar(strings[12]));
        UITools.makeSameWidth(new JButton[] { submitButton, cancelButton });
    }

    // First step of decoding the obfuscated string constants.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    // Applies the repeating XOR key to the characters.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public interface Listener
    {

        public abstract void onSubmit(ExpressionTestDialog expressionTestDialog);

        public abstract void onCancel(ExpressionTestDialog expressionTestDialog);

    }

}
