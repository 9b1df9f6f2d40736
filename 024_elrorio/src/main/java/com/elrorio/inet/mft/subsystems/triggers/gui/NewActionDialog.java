package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.inet.mft.subsystems.gui.TextListener;
import com.elrorio.inet.mft.subsystems.gui.NullTextListener;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class NewActionDialog {

    private static final Dimension SIZE = new Dimension(550, 450);
    private static final Icon HELP_ICON = new ImageIcon(NewActionDialog.class.getResource(decode(prepare(""))), "");

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JLabel actionLabel;
    private final JComboBox actionBox;
    private final JLabel helpLabel;
    private final JPanel actionPanel;
    private final JButton addVariableButton;
    private final JButton addFunctionButton;
    private final JButton submitButton;
    private final JButton cancelButton;
    private Listener listener;
    private TextListener variableField;

    public NewActionDialog(Component owner, ActionItem[] availableActions) {
        resources = new Resources(strings[15]);
        dialog = UITools.createDialog(owner);
        panelDescriptionLabel = new JLabel();
        actionLabel = new JLabel();
        actionBox = new JComboBox<ActionItem>(availableActions);
        helpLabel = new JLabel(HELP_ICON);
        actionPanel = new JPanel(new CardLayout());
        addVariableButton = new JButton();
        addFunctionButton = new JButton();
        submitButton = new JButton();
        cancelButton = new JButton();
        variableField = new NullTextListener();
        init();
        if (toggleFlag != 0) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void show(Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void reset(String initialValue) {
        for (int i = 0, size = actionBox.getItemCount(); i < size; i++) {
            ((ActionItem) actionBox.getItemAt(i)).getPresenter().reset(initialValue);
            if (toggleFlag != 0) {
                break;
            }
        }
    }

    public void setVariable(String input) {
        variableField.onText(input);
    }

    public ActionPresenter getSelectedPresenter() {
        return ((ActionItem) actionBox.getSelectedItem()).getPresenter();
    }

    private void init() {
        initActionPanel();
        initListeners();
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
        setupStrokes();
        initI18n();
    }

    private void initActionPanel() {
        actionPanel.setBorder(null);
        for (int i = 0, size = actionBox.getItemCount(); i < size; i++) {
            ActionItem actionItem = ((ActionItem) actionBox.getItemAt(i));
            actionPanel.add(actionItem.getComponent(), actionItem.toString());
            if (toggleFlag != 0) {
                break;
            }
        }
        actionBoxItemChanged();
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                NewActionDialog.this.windowClosing();
            }
        });
        actionBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                NewActionDialog.this.actionBoxItemChanged();
            }
        });
        helpLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                NewActionDialog.this.helpLabelClicked();
            }
        });
        addVariableButton.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                NewActionDialog.this.addButtonFocusGained(e);
            }
        });
        addVariableButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                NewActionDialog.this.addVariableButtonActionPerformed();
            }
        });
        addFunctionButton.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                NewActionDialog.this.addButtonFocusGained(e);
            }
        });
        addFunctionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                NewActionDialog.this.addFunctionButtonActionPerformed();
            }
        });
        submitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                NewActionDialog.this.submitButtonActionPerformed();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                NewActionDialog.this.cancelButtonActionPerformed();
            }
        });
    }

    private JComponent createContentPane() {
        final JPanel mainPanel = new JPanel(new BorderLayout(0, 0));
        mainPanel.add(createDescriptionPanel(), strings[20]);
        mainPanel.add(createDataPanel(), strings[19]);
        mainPanel.add(createButtonBar(), strings[18]);
        return mainPanel;
    }

    private JPanel createDescriptionPanel() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel() {
        final JPanel panel = new JPanel(new MigLayout(strings[24], strings[23], strings[22]));
        panel.add(actionLabel);
        panel.add(actionBox);
        panel.add(helpLabel, strings[21]);
        panel.add(actionPanel, strings[25]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar() {
        final JPanel panel = new JPanel(new MigLayout(strings[11], strings[14], ""));
        panel.add(addVariableButton, strings[12]);
        panel.add(addFunctionButton);
        panel.add(submitButton, strings[13]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[16], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[17], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[8]));
        panelDescriptionLabel.setText(resources.getString(strings[2]));
        actionLabel.setText(resources.getString(strings[9]));
        addVariableButton.setText(resources.getString(strings[6]));
        addVariableButton.setMnemonic(resources.getChar(strings[1]));
        addFunctionButton.setText(resources.getString(strings[4]));
        addFunctionButton.setMnemonic(resources.getChar(strings[7]));
        submitButton.setText(resources.getString(strings[10]));
        submitButton.setMnemonic(resources.getChar(strings[5]));
        cancelButton.setText(resources.getString(strings[3]));
        cancelButton.setMnemonic(resources.getChar(strings[0]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    public void windowClosing() {
        cancelButtonActionPerformed();
    }

    public void actionBoxItemChanged() {
        ActionItem selected = (ActionItem) actionBox.getSelectedItem();
        if (selected == null)
            return;
        ((CardLayout) actionPanel.getLayout()).show(actionPanel, selected.toString());
    }

    public void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    public void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    public void addVariableButtonActionPerformed() {
        listener.onAddVariable(this);
    }

    public void addFunctionButtonActionPerformed() {
        listener.onAddFunction(this);
    }

    public void addButtonFocusGained(FocusEvent e) {
        Component focusComponent = e.getOppositeComponent();
        variableField = (focusComponent instanceof JTextComponent) ?
                new TextComponentInserter((JTextComponent) focusComponent) : new NullTextListener();
    }

    public void helpLabelClicked() {
        listener.onHelp(this);
    }

    //--------------------------------------------------------------------------------------------
    // Listener interface
    //--------------------------------------------------------------------------------------------

    public interface Listener {

        void onSubmit(NewActionDialog dialog);

        void onCancel(NewActionDialog dialog);

        void onAddVariable(NewActionDialog dialog);

        void onAddFunction(NewActionDialog dialog);

        void onHelp(NewActionDialog dialog);
    }

    public static int toggleFlag = 0;

    private final static String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    private static char[] prepare(String badly) {
        char[] letters = badly.toCharArray();
        if (letters.length < 2) {
            letters[0] ^= 0x42;
        }
        return letters;
    }

    private static String decode(char[] letters) {
        int i = 0;
        int l = letters.length;
        char[] c = letters;
        for (; l > i; ++i)
            c[i] = (char) (c[i] ^ (
                    i % 5 == 0 ? 0x64 :
                            i % 5 == 1 ? 0x0e :
                                    i % 5 == 2 ? 0x49 :
                                            i % 5 == 3 ? 0x6f : 0x42));
        return new String(c).intern();
    }
}
