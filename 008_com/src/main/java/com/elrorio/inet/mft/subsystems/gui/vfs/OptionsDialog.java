package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog
{

    private static final String[] encodedStrings = new String[]
        {
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars(""))
        };

    private static final Dimension DEFAULT_SIZE = new Dimension(380, 350);

    private final Resources resources = new Resources(encodedStrings[0]);

    private final JDialog dialog;

    private final JLabel messageLabel;
    private final JCheckBox option1;
    private final JCheckBox option2;
    private final JCheckBox option3;
    private final JCheckBox option4;
    private final JCheckBox option5;
    private final JCheckBox option6;
    private final JCheckBox option7;
    private final JCheckBox option8;
    private final JCheckBox option9;
    private final JCheckBox option10;

    private final JButton okButton;
    private final JButton cancelButton;

    private DialogListener listener;

    public OptionsDialog(Component owner)
    {
        this.dialog = UITools.createDialog(owner);
        this.messageLabel = new JLabel();

        this.option8 = new JCheckBox();
        this.option1 = new JCheckBox();
        this.option10 = new JCheckBox();
        this.option2 = new JCheckBox();
        this.option5 = new JCheckBox();
        this.option3 = new JCheckBox();
        this.option6 = new JCheckBox();
        this.option7 = new JCheckBox();
        this.option4 = new JCheckBox();
        this.option9 = new JCheckBox();

        this.okButton = new JButton();
        this.cancelButton = new JButton();

        initComponents();
    }

    public JDialog getDialog()
    {
        return dialog;
    }

    public void show(DialogListener listener)
    {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close()
    {
        dialog.dispose();
    }

    public boolean isOption1()
    {
        return option1.isSelected();
    }

    public void setOption1(boolean original)
    {
        option1.setSelected(original);
    }

    public boolean isOption2()
    {
        return option2.isSelected();
    }

    public void setOption2(boolean original)
    {
        option2.setSelected(original);
    }

    public boolean isOption4()
    {
        return option4.isSelected();
    }

    public void setOption4(boolean original)
    {
        option4.setSelected(original);
    }

    public boolean isOption3()
    {
        return option3.isSelected();
    }

    public void setOption3(boolean original)
    {
        option3.setSelected(original);
    }

    public boolean isOption5()
    {
        return option5.isSelected();
    }

    public void setOption5(boolean original)
    {
        option5.setSelected(original);
    }

    public boolean isOption6()
    {
        return option6.isSelected();
    }

    public void setOption6(boolean original)
    {
        option6.setSelected(original);
    }

    public boolean isOption7()
    {
        return option7.isSelected();
    }

    public void setOption7(boolean original)
    {
        option7.setSelected(original);
    }

    public boolean isOption8()
    {
        return option8.isSelected();
    }

    public void setOption8(boolean original)
    {
        option8.setSelected(original);
    }

    public boolean isOption10()
    {
        return option10.isSelected();
    }

    public void setOption10(boolean original)
    {
        option10.setSelected(original);
    }

    public boolean isOption9()
    {
        return option9.isSelected();
    }

    public void setOption9(boolean original)
    {
        option9.setSelected(original);
    }

    public void selectAll()
    {
        option1.setSelected(true);
        option2.setSelected(true);
        option3.setSelected(true);
        option4.setSelected(true);
        option5.setSelected(true);
        option6.setSelected(true);
        option8.setSelected(true);
        option7.setSelected(true);
        option10.setSelected(true);
        option9.setSelected(true);
    }

    protected void confirm()
    {
        listener.confirmed(this);
    }

    protected void cancel()
    {
        listener.cancelled(this);
    }

    private void initComponents()
    {
        configureDialog();
        applyTexts();
        attachListeners();
    }

    private void configureDialog()
    {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void applyTexts()
    {
        dialog.setTitle(resources.getString(encodedStrings[4]));
        messageLabel.setText(resources.getString(encodedStrings[14]));
        option1.setText(resources.getString(encodedStrings[2]));
        option2.setText(resources.getString(encodedStrings[9]));
        option3.setText(resources.getString(encodedStrings[16]));
        option4.setText(resources.getString(encodedStrings[10]));
        option5.setText(resources.getString(encodedStrings[1]));
        option6.setText(resources.getString(encodedStrings[6]));
        option7.setText(resources.getString(encodedStrings[15]));
        option8.setText(resources.getString(encodedStrings[3]));
        option9.setText(resources.getString(encodedStrings[12]));
        option10.setText(resources.getString(encodedStrings[8]));
        okButton.setText(resources.getString(encodedStrings[11]));
        okButton.setMnemonic(resources.getChar(encodedStrings[7]));
        cancelButton.setText(resources.getString(encodedStrings[13]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[5]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void attachListeners()
    {
        dialog.addWindowListener(new DialogWindowListener(this));
        okButton.addActionListener(new OkActionListener3(this));
        cancelButton.addActionListener(new CancelActionListener2(this));
        installKeyStrokes();
    }

    private JComponent buildContentPane()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeaderPanel(), encodedStrings[27]);
        panel.add(buildOptionsPanel(), encodedStrings[25]);
        panel.add(buildButtonPanel(), encodedStrings[26]);
        return panel;
    }

    private JPanel buildHeaderPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildOptionsPanel()
    {
        JPanel panel = new JPanel(new MigLayout(
            encodedStrings[20],
            encodedStrings[19],
            encodedStrings[17]));
        panel.add(option8);
        panel.add(option1, encodedStrings[18]);
        panel.add(option10);
        panel.add(option2, encodedStrings[18]);
        panel.add(option5);
        panel.add(option3, encodedStrings[18]);
        panel.add(option7);
        panel.add(option4, encodedStrings[18]);
        panel.add(option9);
        panel.add(option6);

        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel buildButtonPanel()
    {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[20], encodedStrings[23], ""));
        panel.add(okButton, encodedStrings[24]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void installKeyStrokes()
    {
        UITools.setupStroke(
            (JComponent)dialog.getContentPane(),
            KeyEvent.VK_ENTER,
            encodedStrings[21],
            okButton.getAction());
        UITools.setupStroke(
            (JComponent)dialog.getContentPane(),
            KeyEvent.VK_ESCAPE,
            encodedStrings[22],
            cancelButton.getAction());
    }

    // First pass of the string table decoding: single-character strings get an extra XOR.
    private static char[] toXorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= '\u0072';
        }
        return chars;
    }

    // Second pass: XOR with a repeating five-character key.
    private static String decrypt(char[] chars)
    {
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 'f';
                    break;
                case 1:
                    chars[i] ^= ',';
                    break;
                case 2:
                    chars[i] ^= '`';
                    break;
                case 3:
                    chars[i] ^= '\u0019';
                    break;
                default:
                    chars[i] ^= 'r';
            }
        }
        return new String(chars).intern();
    }

}
