package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.subsystems.gui.NoOpStringHandler;
import com.elrorio.inet.mft.subsystems.gui.StringHandler;
import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class NewActionDialog {

    private static final Dimension SIZE = new Dimension(500, 450);

    private final Resources resources = new Resources(strings[0]);

    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JLabel actionLabel;
    private final JComboBox actionBox;
    private final JPanel actionPanel;
    private final JButton addVariableButton;
    private final JButton addFunctionButton;
    private final JButton submitButton;
    private final JButton cancelButton;

    private Listener listener;
    private StringHandler variableField;

    public NewActionDialog(Component parent, ActionItem[] actionItems) {
        this.dialog = UITools.createDialog(parent);
        this.panelDescriptionLabel = new JLabel();
        this.actionLabel = new JLabel();
        this.actionBox = new JComboBox(actionItems);
        this.actionPanel = new JPanel(new CardLayout());
        this.addVariableButton = new JButton();
        this.addFunctionButton = new JButton();
        this.submitButton = new JButton();
        this.cancelButton = new JButton();
        this.variableField = new NoOpStringHandler();

        init();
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

    public void reset(String propertyName) {
        for (int i = 0, count = actionBox.getItemCount(); i < count; i ++) {
            ActionItem item = ((ActionItem) actionBox.getItemAt(i));
            ActionPresenter presenter = item.getPresenter();
            presenter.reset(propertyName);
        }
    }

    public void setVariable(String variable) {
        variableField.accept(variable);
    }

    public ActionPresenter getSelectedPresenter() {
        ActionItem selectedAction = (ActionItem) actionBox.getSelectedItem();
        return selectedAction.getPresenter();
    }

    public void windowClosing() {
        cancelButtonActionPerformed();
    }

    public void actionBoxItemChanged() {
        ActionItem item = (ActionItem) actionBox.getSelectedItem();
        if (item == null) {
            return;
        }

        CardLayout cardLayout = (CardLayout) actionPanel.getLayout();
        cardLayout.show(actionPanel, item.toString());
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
        Component lastFocused = e.getOppositeComponent();
        variableField = lastFocused instanceof JTextComponent ?
                new TextComponentInserter((JTextComponent) lastFocused) :
                new NoOpStringHandler();
    }

    private void init() {
        initActionPanel();
        initListeners();

        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        setupStrokes();
        initI18n();
    }

    private void initActionPanel() {
        actionPanel.setBorder(null);

        for (int i = 0, count = actionBox.getItemCount(); i < count; i ++) {
            ActionItem item = ((ActionItem) actionBox.getItemAt(i));
            actionPanel.add(item.getComponent(), item.toString());
        }

        actionBoxItemChanged();
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                NewActionDialog.this.windowClosing();
            }
        });

        actionBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                actionBoxItemChanged();
            }
        });

        addVariableButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                addButtonFocusGained(e);
            }
        });

        addVariableButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addVariableButtonActionPerformed();
            }
        });

        addFunctionButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                addButtonFocusGained(e);
            }
        });

        addFunctionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addFunctionButtonActionPerformed();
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
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), strings[1]);
        panel.add(createDataPanel(), strings[2]);
        panel.add(createButtonBar(), strings[3]);
        return panel;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[21], strings[20], strings[18]));
        panel.add(actionLabel);
        panel.add(actionBox, strings[17]);
        panel.add(actionPanel, strings[19]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }


    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[21], strings[22], ""));
        panel.add(addVariableButton, strings[23]);
        panel.add(addFunctionButton);
        panel.add(submitButton, strings[24]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER,
                strings[16], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE,
                strings[15], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[14]));
        panelDescriptionLabel.setText(resources.getString(strings[12]));
        actionLabel.setText(resources.getString(strings[8]));

        addVariableButton.setText(resources.getString(strings[11]));
        addVariableButton.setMnemonic(resources.getChar(strings[6]));

        addFunctionButton.setText(resources.getString(strings[7]));
        addFunctionButton.setMnemonic(resources.getChar(strings[5]));

        submitButton.setText(resources.getString(strings[10]));
        submitButton.setMnemonic(resources.getChar(strings[9]));

        cancelButton.setText(resources.getString(strings[4]));
        cancelButton.setMnemonic(resources.getChar(strings[13]));

        UITools.makeSameWidth(submitButton, cancelButton);
    }

    public static interface Listener {

        void onAddVariable(NewActionDialog dialog);

        void onAddFunction(NewActionDialog dialog);

        void onSubmit(NewActionDialog dialog);

        void onCancel(NewActionDialog dialog);
    }
    
      
   // Single-character literals get their first char pre-XORed before decoding
   private static char [] toCharBuffer(java.lang.String p_Str){
      char [] v_Buf = p_Str.toCharArray();
      if(v_Buf.length < 2)
         v_Buf[0] ^= 26;
      return v_Buf;
   }  

   // XOR-decodes a literal with a five-entry repeating key
   private static String decodeString(char [] p_Buf){
      StringBuilder v_Sb = new StringBuilder();
      int v_Key;
      for(int i=0; i< p_Buf.length; i++){
         switch(i % 5){
            case 0:
               v_Key = 27;
            break;
            case 1:
               v_Key = 87;
            break;
            case 2:
               v_Key = 98;
            break;
            case 3:
               v_Key = 59;
            break;
            default:
               v_Key = 26;
         }
         v_Sb.append( (char)( p_Buf[i] ^ v_Key ) );
      }
      return v_Sb.toString().intern();
   }  
   private static final java.lang.String strings[] = new java.lang.String[] {
      decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
      decodeString(toCharBuffer(""))
   };         
            

}
