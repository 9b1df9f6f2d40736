package com.elrorio.inet.mft.subsystems.gui.variable;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class VariableDialog implements VariableView {

    //~ Static fields/initializers ---------    -----------------------------------------------------------------------------------

    private static final Dimension SIZE = new Dimension(300, 300);
    public static int visibleCount;
    private static final String[] stringTable = new String[]{decode(toXorChars("")), decode(toXorChars("")),
                                                             decode(toXorChars("")), decode(toXorChars("")),
                                                             decode(toXorChars("")), decode(toXorChars("")),
                                                             decode(toXorChars("")), decode(toXorChars("")),
                                                             decode(toXorChars("")), decode(toXorChars("")),
                                                             decode(toXorChars("")), decode(toXorChars("")),
                                                             decode(toXorChars("")), decode(toXorChars("")),
                                                             decode(toXorChars(""))
    };
    //~ Instance fields ------------------    -------------------------------------------------------------------------------------

    private final Resources resources;
    private final JLabel panelDescriptionLabel;
    private final JList list;
    private final JDialog dialog;
    private final JButton submitButton;
    private final JButton cancelButton;
    private VariableView.Listener listener;
    private String variable;

    //~ Constructors   -----------------------------------------------------------------------------------------------------------

    public VariableDialog() {
        int count = VariableDialog.visibleCount;
        this.resources = new Resources(stringTable[14]);
        this.panelDescriptionLabel = new JLabel();
        this.list = new JList();
        this.dialog = new JDialog();
        this.submitButton = new JButton();
        this.cancelButton = new JButton();

        this.initComponents();
        if (count != 0) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    //~ Methods ----    -------------------------------------------------------------------------------------------------------------

    public void setVisible(final VariableView.Listener variableViewListener,
                           final String... variables) {
        int count = VariableDialog.visibleCount;
        Assert.notNull(variableViewListener);
        this.listener = variableViewListener;
        this.list.setModel(new AbstractListModel() {
            public int getSize() {
                return variables.length;
            }

            public Object getElementAt(final int i) {
                return variables[i];
            }
        });

        if (variables.length > 0) {
            this.list.setSelectedIndex(0);
        }

        this.dialog.setVisible(true);
        if (AbstractEvent.toggled) {
            count++;
            VariableDialog.visibleCount = count;
        }
    }

    public void setUnvisible() {
        this.dialog.setVisible(false);
        this.dialog.dispose();
    }

    public String getVariable() {
        return this.variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    private void submitButtonActionPerformed() {
        final String value = (this.list.getSelectedValue() != null) ? this.list.getSelectedValue().toString() : null;
        this.listener.onSubmit(this, value);
    }

    private void cancelButtonActionPerformed() {
        this.listener.onCancel(this);
    }

    private void windowClosing() {
        this.cancelButtonActionPerformed();
    }

    private void listMouseClicked(final MouseEvent e) {
        if (e.getClickCount() >= 2) {
            this.submitButtonActionPerformed();
        }
    }

    private void initComponents() {
        this.dialog.setContentPane(this.createContentPane());
        this.dialog.setDefaultCloseOperation(0);
        this.dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                VariableDialog.this.windowClosing();

            }
        });
        this.dialog.setModal(true);
        this.dialog.setResizable(false);
        this.dialog.setSize(SIZE);
        this.dialog.setLocationRelativeTo(null);
        this.setupStrokes();
        this.initComponentsI18n();
    }

    private JComponent createContentPane() {
        final JPanel contentPane;
        (contentPane = new JPanel(new BorderLayout(0, 0))).add(this.createDescriptionPanel(), stringTable[6]);
        contentPane.add(this.createDataPanel(), stringTable[8]);
        contentPane.add(this.createButtonBar(), stringTable[7]);
        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        final JPanel descriptionPanel;
        (descriptionPanel = new JPanel(new FlowLayout(0, 12, 12))).setBackground(Color.WHITE);
        descriptionPanel.add(this.panelDescriptionLabel);
        descriptionPanel.setBorder(new ButtomEtchedBorder());
        return descriptionPanel;
    }

    private JPanel createDataPanel() {
        final JPanel dataPanel = new JPanel(new BorderLayout(0, 0));
        this.list.setSelectionMode(0);
        this.list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                VariableDialog.this.listMouseClicked(e);
            }
        });
        dataPanel.add(new JScrollPane(this.list), stringTable[8]);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }


    private JPanel createButtonBar() {
        final JPanel buttonBar = new JPanel(new MigLayout(stringTable[11], stringTable[9], ""));

        this.submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                VariableDialog.this.submitButtonActionPerformed();
            }
        });
        buttonBar.add(this.submitButton, stringTable[10]);
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                VariableDialog.this.cancelButtonActionPerformed();
            }
        });
        buttonBar.add(this.cancelButton);
        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) this.dialog.getContentPane(), 10, stringTable[13], this.submitButton.getAction());
        UITools.setupStroke((JComponent) this.dialog.getContentPane(), 27, stringTable[12], this.cancelButton.getAction());
    }

    private void initComponentsI18n() {
        this.dialog.setTitle(this.resources.getString(stringTable[5]));
        this.panelDescriptionLabel.setText(this.resources.getString(stringTable[4]));
        this.submitButton.setText(this.resources.getString(stringTable[1]));
        this.submitButton.setMnemonic(this.resources.getChar(stringTable[0]));
        this.cancelButton.setText(this.resources.getString(stringTable[3]));
        this.cancelButton.setMnemonic(this.resources.getChar(stringTable[2]));
        UITools.makeSameWidth(new JComponent[]{this.submitButton, this.cancelButton});
    }

    private static char[] toXorChars(final String character) {
        final char[] encoded = character.toCharArray();
        if (encoded.length < 2) {
            encoded[0] = (char) (encoded[0] ^ 40);
        }
        return encoded;
    }

    // XORs each character with a key cycling over five values
    private static String decode(final char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 40;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }
}
