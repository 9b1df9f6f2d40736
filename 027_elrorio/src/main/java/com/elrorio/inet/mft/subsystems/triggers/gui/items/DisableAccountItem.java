package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItem;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionPresenter;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionPresenter$ContextNotAvailableException;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.actions.DisableAccountAction;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class DisableAccountItem implements ActionItem, ActionPresenter {

    private final Resources resources = new Resources(encodedStrings[11]);

    private final JPanel               panel              = new JPanel();
    private final JRadioButton         usersButton        = new JRadioButton();
    private final JRadioButton         currentUserButton  = new JRadioButton();
    private final JComboBox            usersBox           = new JComboBox();
    private final StringPanel          triggerErrorPanel  = new StringPanel(AbstractAction.TRIGGER_ERROR_MESSAGE_DESCRIPTOR);
    private final BooleanPanel         logPanel = new BooleanPanel(AbstractAction.LOG_ACTION_DESCRIPTOR);

    private static final String[] encodedStrings = {  decodeString(xorChars("")),  
        decodeString(xorChars("")), 
        decodeString(xorChars("")), 
        decodeString(xorChars("")), 
        decodeString(xorChars("")), 
        decodeString(xorChars("")),  
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),  
        decodeString(xorChars("")), 
        decodeString(xorChars("")), 
        decodeString(xorChars("")), 
        decodeString(xorChars("")),  
        decodeString(xorChars(""))}; 
    

    public DisableAccountItem() {
        init();
    }

    public JComponent getComponent() {
        return panel;
    }

    public ActionPresenter getPresenter() {
        return this;
    }

    public boolean supports(Class actionClass) {
        return DisableAccountAction.class == actionClass;
    }

    public void setParameters(Map<String, String> parameters) {
        initUsers();
        setUsername(parameters.get(encodedStrings[1]));
        triggerErrorPanel.setValue(parameters.get(encodedStrings[2]));
        logPanel.setValue(parameters.get(encodedStrings[3]));
    }

    public void reset(String defaultMessage) {
        initUsers();
        currentUserButton.setSelected(true);
        triggerErrorPanel.reset(defaultMessage);
        logPanel.reset(defaultMessage);
    }

    public ActionContext getActionContext() throws ActionPresenter$ContextNotAvailableException {
        ActionContext context = new ActionContext();

        context.setActionClass(DisableAccountAction.class);
        context.setParameter(encodedStrings[1], usersButton.isSelected() ? usersBox.getSelectedItem().toString() : null);
        context.setParameter(encodedStrings[2], triggerErrorPanel.getValue());
        context.setParameter(encodedStrings[3], logPanel.getValue());

        return context;
    }

    @Override
    public String toString() {
        return encodedStrings[0];
    }

    private void init() {
        usersBox.setEditable(false);

        initButtons();

        panel.setLayout(new BorderLayout(0,0));

        JPanel middlePanel = new JPanel(new MigLayout(encodedStrings[5], encodedStrings[7], encodedStrings[4]));

        middlePanel.add(usersButton);
        middlePanel.add(usersBox, encodedStrings[6]);

        middlePanel.add(currentUserButton, encodedStrings[8]);
        middlePanel.add(triggerErrorPanel.asComponent(), encodedStrings[8]);
        middlePanel.add(logPanel.asComponent(), encodedStrings[8]);

        middlePanel.setBorder(UITools.createRecommendedBorder());
        panel.add(
            new JScrollPane(middlePanel),
            encodedStrings[9]);

        initI18n();
    }

    private void initButtons() {
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(usersButton);
        buttonGroup.add(currentUserButton);

        Enabler.bind(usersButton, usersBox);
    }

    private void initI18n() {
        usersButton.setText(resources.getString(encodedStrings[13]));
        currentUserButton.setText(resources.getString(encodedStrings[12]));
    }

    private void initUsers() {
        usersBox.removeAllItems();

        String[] users = (String[]) Registry.get(encodedStrings[10]);
        if (users == null || users.length == 0) {
            usersButton.setSelected(false);
            usersButton.setEnabled(false);
            return;
        }

        for (String user : users) {
            usersBox.addItem(user);
        }
        usersButton.setEnabled(true);
    }

    private void setUsername(String username) {
        if (username == null) {
            currentUserButton.setSelected(true);
            return;
        }
        if (usersButton.isEnabled()) {
            usersButton.setSelected(true);
            usersBox.setSelectedItem(username);
        }
    }

    private static char[] xorChars(String cryptedString){
   	 char[] cryptedChars = cryptedString.toCharArray();
		 if (cryptedChars.length<2){
			 cryptedChars[0] = (char) (cryptedChars[0] ^ 0x13);
        }	
		 return cryptedChars;
    }
    
   // XORs each char with a five-byte repeating key.
   private static String decodeString(char[] chars) {
      int arrayLen = chars.length;
      char[] decodedChars = chars;
      for (int charPos = 0; arrayLen > charPos; ++charPos) {
          char currentChar = decodedChars[charPos];
          int keyChar = 0;
          switch (charPos % 5) {
          case 0:
              keyChar = 0x51;
              break;
          case 1:
              keyChar = 0x3C;
              break;
          case 2:
              keyChar = 0x7F;
              break;
          case 3:
              keyChar = 0x49;
              break;
          default:
              keyChar = 0x13;
              break;
          }
          decodedChars[charPos] = (char) (currentChar ^ keyChar);
      }
      return new String(decodedChars).intern();
   }
}
