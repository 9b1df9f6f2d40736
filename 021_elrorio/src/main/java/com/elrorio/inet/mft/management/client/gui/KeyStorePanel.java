package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.TreeNavigationPane;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class KeyStorePanel extends JPanel {
   public KeyStorePanel(EventContext context, CertificateMap certificateMap, PublicKeyMap publicKeyMap, String[] usernames) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(usernames);
        this.names = usernames;
        tree = new TreeNavigationPane(new IconTreeItem(this.context));
        certificateRecords = new ArrayList<>();
        publicKeyRecords = new ArrayList<>();
        createAction = new ImportKeyAction(this.context, this);
        editAction = new ExportKeyAction(this.context, this);
        generateAction = new GenerateKeyPairAction(this.context, this);
        deleteAction = new DeleteKeyAction(this.context, this);
        loadRecords(certificateMap, publicKeyMap);

        layoutComponents();
    }

    public String[] getNames() {
        return names;
    }

    public boolean containsAlias(String alias) {
        boolean stopAfterFirst = KeyStorePanel.stopAfterFirst;
        for (int i = 0, length = certificateRecords.size(); i < length; i++) {
            if (certificateRecords.get(i).toString().equals(alias)) {
                return true;
            }

            if (stopAfterFirst) {
                break;
            }
        }

        for (int i = 0, length = publicKeyRecords.size(); i < length; i++) {
            if (publicKeyRecords.get(i).toString().equals(alias)) {
                return true;
            }

            if (stopAfterFirst) {
                break;
            }
        }

        return false;
    }

    public CertificateMap toCertificateMap() {
        boolean stopAfterFirst = KeyStorePanel.stopAfterFirst;
        CertificateMap map = new CertificateMap();
        for (int i = 0, length = certificateRecords.size(); i < length; i++) {
            AddCertificateCommand command = (AddCertificateCommand) certificateRecords.get(i);
            map.set(command.getAlias(), command.getRecord());
            if (stopAfterFirst) {
                break;
            }
        }
        return map;
    }

    public PublicKeyMap toPublicKeyMap() {
        boolean stopAfterFirst = KeyStorePanel.stopAfterFirst;
        PublicKeyMap map = new PublicKeyMap();
        for (int i = 0, length = publicKeyRecords.size(); i < length; i++) {
            AddPublicKeyCommand command = (AddPublicKeyCommand) publicKeyRecords.get(i);
            map.set(command.getAlias(), command.getRecord());
            if (stopAfterFirst) {
                break;
            }
        }
        return map;
    }

    public LabelProvider getSelectedEntry() {
        JComponent c = tree.getSelectedNode();
        return c instanceof LabelProvider ? (LabelProvider) c : null;
    }

    public void addCertificateRecord(AddCertificateCommand command) {
        tree.addNode(tree.getRoot(), command);
        certificateRecords.add(command);
    }

    public void addPublicKeyRecord(AddPublicKeyCommand command) {
        tree.addNode(tree.getRoot(), command);
        publicKeyRecords.add(command);
    }

    public void removeEntry(LabelProvider labelProvider) {
        certificateRecords.remove(labelProvider);
        publicKeyRecords.remove(labelProvider);
        tree.removeNode((JComponent) labelProvider);
    }

    @Override
    public String toString() {
        return new StringResource(context, resourceName).toString();
    }

    private void loadRecords(CertificateMap certificateMap, PublicKeyMap publicKeyMap) {
        boolean stopAfterFirst = KeyStorePanel.stopAfterFirst;

        String[] aliases = certificateMap.getAliases();
        for (int i = 0; i < aliases.length; i++) {
            String alias = aliases[i];
            CertificateRecord record = certificateMap.get(alias);
            addCertificateRecord(new AddCertificateCommand(context, alias, record));

            if (stopAfterFirst) {
                break;
            }
        }

        aliases = publicKeyMap.getAliases();
        for (int i = 0; i < aliases.length; i++) {
            String alias = aliases[i];
            PublicKeyRecord record = publicKeyMap.get(alias);
            addPublicKeyRecord(new AddPublicKeyCommand(context, alias, record));

            if (stopAfterFirst) {
                break;
            }
        }
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 12));
        add(tree, strings[1]);
        add(createButtonsPanel(), strings[0]);
        setBorder(UITools.createRecommendedBorder());
    }

    private JPanel createButtonsPanel() {
        JButton[] buttons = new JButton[4];
        buttons[0] = new JButton(createAction);
        buttons[1] = new JButton(editAction);
        buttons[2] = new JButton(generateAction);
        buttons[3] = new JButton(deleteAction);
        return UITools.createButtonsPanel(buttons, 0);
    }

    private final String[] names;
    private final EventContext context;
    private final TreeNavigationPane tree;
    private final List certificateRecords;
    private final List publicKeyRecords;
    private final Action createAction;
    private final Action editAction;
    private final Action generateAction;
    private final Action deleteAction;


    public static boolean stopAfterFirst = false;
    private static final String resourceName = decode(toXorChars(""));
    private static final String[] strings;
    static {
        strings=new String[]{decode(toXorChars(""))
    ,decode(toXorChars(""))};
    }
private static char[] toXorChars(String s) {
      String str=s;
      char[] chars=str.toCharArray();
      if (chars.length<2) {
        chars[0]^=19;
      }

      return chars;
    }
private static String decode(char[] cipher) {
      int length=cipher.length;
      char[] plain = cipher;
            for (int i=0; (length=length)>i; i++) {
          char[] chars=plain;
          int i2=i;
          char decrypted=chars[i2];
          
          int secretKey;
          switch (i%5) {
          case 0:
            secretKey=105;
            break;
          case 1:
            secretKey=120;
            break;
          case 2:
            secretKey=13;
            break;
          case 3:
            secretKey=122;
            break;
          default:
            secretKey=19;
            break;
          }
            
          chars[i2]=(char)(decrypted^secretKey);
      }
    
    return new String(plain).intern();
 }
}
