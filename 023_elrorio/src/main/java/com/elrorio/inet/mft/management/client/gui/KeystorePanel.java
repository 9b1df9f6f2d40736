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

public final class KeystorePanel extends JPanel {

    private static final String title;
    private final EventContext context;
    private final String[] resourceNames;
    private final TreeNavigationPane tree;
    private final List certificates;
    private final List publicKeys;
    private final Action addAction;
    private final Action exportAction;
    private final Action deleteAction;
    private final Action viewAction;
    // Loop-control flag: when non-zero, the iteration loops stop after their first element
    public static int breakFlag;
    private static final String[] layoutConstraints;

    static {
        String[] constraints = new String[2];
        title = KeystorePanel.decodeString(KeystorePanel.stringToXorChars(""));
        constraints[0] = KeystorePanel.decodeString(KeystorePanel.stringToXorChars(""));
        constraints[1] = KeystorePanel.decodeString(KeystorePanel.stringToXorChars(""));
        layoutConstraints = constraints;
    }


    public KeystorePanel(EventContext context, CertificateMap certMap, PublicKeyMap keyMap, String[] resourceNames) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(resourceNames);
        this.resourceNames = resourceNames;
        this.tree = new TreeNavigationPane(new IdentifiedTreeItem(this.context));
        this.certificates = new ArrayList();
        this.publicKeys = new ArrayList();
        this.addAction = new ImportCertificateAction(this.context, this);
        this.exportAction = new KeyExportAction(this.context, this);
        this.deleteAction = new KeyExportAction2(this.context, this);
        this.viewAction = new ViewEntryAction(this.context, this);
        this.loadEntries(certMap, keyMap);
        this.layoutComponents();
    }

    public String[] getResourceNames() {
        return this.resourceNames;
    }

    public boolean containsAlias(String alias) {
        int breakFlag = KeystorePanel.breakFlag;
        int i = 0;
        int n = this.certificates.size();
        while (i < n) {
            CertificateDetailPanel certNode = (CertificateDetailPanel) this.certificates.get(i);
            if (certNode.toString().equals(alias)) {
                return true;
            }
            ++i;
            if (breakFlag != 0) {
                break;
            }
        }
        int j = 0;
        int keyCount = this.publicKeys.size();
        while (j < keyCount) {
            PublicKeyNode keyNode = (PublicKeyNode) this.publicKeys.get(j);
            if (keyNode.toString().equals(alias)) {
                return true;
            }
            ++j;
            if (breakFlag != 0) {
                break;
            }
        }
        return false;
    }

    public CertificateMap getCertificateMap() {
        int breakFlag = KeystorePanel.breakFlag;
        CertificateMap map = new CertificateMap();
        int i = 0;
        int n = this.certificates.size();
        while (i < n) {
            CertificateDetailPanel node = (CertificateDetailPanel) this.certificates.get(i);
            map.set(node.getLabel(), node.getCertificateRecord());
            ++i;
            if (breakFlag != 0) {
                break;
            }
        }
        return map;
    }

    public PublicKeyMap getPublicKeyMap() {
        int breakFlag = KeystorePanel.breakFlag;
        PublicKeyMap map = new PublicKeyMap();
        int i = 0;
        int n = this.publicKeys.size();
        while (i < n) {
            PublicKeyNode node = (PublicKeyNode) this.publicKeys.get(i);
            map.set(node.getLabel(), node.getRecord());
            ++i;
            if (breakFlag != 0) {
                break;
            }
        }
        return map;
    }

    public Labeled getSelectedEntry() {
        JComponent comp = this.tree.getSelectedNode();
        return comp instanceof Labeled ? (Labeled) comp : null;
    }

    public void addCertificate(CertificateDetailPanel detail) {
        this.tree.addNode(this.tree.getRoot(), detail);
        this.certificates.add(detail);
    }

    public void addPublicKey(PublicKeyNode detail) {
        this.tree.addNode(this.tree.getRoot(), detail);
        this.publicKeys.add(detail);
    }

    public void removeEntry(Labeled entry) {
        this.certificates.remove((Object) entry);
        this.publicKeys.remove((Object) entry);
        this.tree.removeNode((JComponent) entry);
    }

    @Override
    public String toString() {
        return new StringResource(this.context, title).toString();
    }

    private void loadEntries(CertificateMap certMap, PublicKeyMap keyMap) {
        int breakFlag = KeystorePanel.breakFlag;
        String[] aliases = certMap.getAliases();
        int i = 0;
        while (i < aliases.length) {
            String alias = aliases[i];
            CertificateRecord cert = certMap.get(alias);
            this.addCertificate(new CertificateDetailPanel(this.context, alias, cert));
            ++i;
            if (breakFlag != 0) {
                break;
            }
        }
        String[] names = keyMap.getAliases();
        int j = 0;
        while (j < names.length) {
            String alias = names[j];
            PublicKeyRecord key = keyMap.get(alias);
            this.addPublicKey(new PublicKeyNode(this.context, alias, key));
            ++j;
            if (breakFlag != 0) {
                break;
            }
        }
    }

    private void layoutComponents() {
        this.setLayout(new BorderLayout(0, 12));
        this.add(this.tree, layoutConstraints[0]);
        this.add(this.buildButtonPanel(), layoutConstraints[1]);
        this.setBorder(UITools.createRecommendedBorder());
    }

    private JPanel buildButtonPanel() {
        JButton[] buttons = new JButton[]{new JButton(this.addAction), new JButton(this.exportAction), new JButton(this.deleteAction), new JButton(this.viewAction)};
        return UITools.createButtonsPanel(buttons, 0);
    }

    private static char[] stringToXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int n = 0;
            chars[n] = (char) (chars[n] ^ 22);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int n = chars.length;
        int n2 = 0;
        while (n > n2) {
            int n3 = n2;
            chars[n3] = (char) (chars[n3] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 22 : 55) : 75) : 87) : 109));
            ++n2;
        }
        return new String(chars).intern();
    }
}
