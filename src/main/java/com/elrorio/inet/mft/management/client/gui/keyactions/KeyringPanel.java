package com.elrorio.inet.mft.management.client.gui.keyactions;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.TreeNavigationPane;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public final class KeyringPanel
extends ContextPanel
{
    private final TreeNavigationPane keyTree = new TreeNavigationPane(new KeyringRootItem(this.context, labelKeys[0], ""));
    private final List publicKeyPanels = new ArrayList();
    private final List secretKeyPanels = new ArrayList();
    private final Action addAction = new ImportKeyAction(this.context, this);
    private final Action removeAction = new ExportKeyAction(this.context, this);
    private final Action exportAction = new GenerateKeyAction(this.context, this);
    private final Action importAction = new RemoveKeyAction(this.context, this);
    private static final String[] labelKeys = new String[]{KeyringPanel.decodeString(KeyringPanel.decodeChars("")), KeyringPanel.decodeString(KeyringPanel.decodeChars("")), KeyringPanel.decodeString(KeyringPanel.decodeChars("")), KeyringPanel.decodeString(KeyringPanel.decodeChars(""))};
    // When set, the key loops stop after their first entry.
    public static boolean controlFlag = false;
    
    public KeyringPanel(EventContext eventContext, PgpKeystore pgpKeystore) {
        super(eventContext);
        boolean flag = controlFlag;
        this.loadKeystore(pgpKeystore);
        this.layoutPanel();
        if (AbstractEvent.swapPending) {
            controlFlag = flag ^ true;
        }
    }
    
    public boolean hasKey(String aName) {
        boolean flag = controlFlag;
        int i = 0;
        int n = this.publicKeyPanels.size();
        while (i < n) {
            PublicKeyRingItem pKeyRingItem = (PublicKeyRingItem)this.publicKeyPanels.get(i);
            if (pKeyRingItem.toString().equals(aName)) {
                return true;
            }
            ++i;
            if (flag) break;
        }
        i = 0;
        n = this.secretKeyPanels.size();
        while (i < n) {
            SecretKeyRingItem sKeyRingItem = (SecretKeyRingItem)this.secretKeyPanels.get(i);
            if (sKeyRingItem.toString().equals(aName)) return true;
            ++i;
            if (flag) break;
        }
        return false;
    }
    
    public PgpKeystore toKeystore() {
        boolean flag = controlFlag;
        PgpKeystore pgpKs = new PgpKeystore();
        int i = 0;
        int n = this.publicKeyPanels.size();
        while (i < n) {
            PublicKeyRingItem pKeyRingIt = (PublicKeyRingItem)this.publicKeyPanels.get(i);
            pgpKs.add(pKeyRingIt.getUserId(), pKeyRingIt.getKeyRing());
            ++i;
            if (flag) break;
        }
        i = 0;
        n = this.secretKeyPanels.size();
        while (i < n) {
            SecretKeyRingItem sKeyRingIt = (SecretKeyRingItem)this.secretKeyPanels.get(i);
            pgpKs.add(sKeyRingIt.getUserId(), sKeyRingIt.getKeyRing());
            ++i;
            if (flag) break;
        }
        return pgpKs;
    }
    
    public JPanel getSelectedPanel() {
        return (JPanel)this.keyTree.getSelectedNode();
    }
    
    public void addPublicKey(String name, PGPPublicKeyRing keyRing) {
        PublicKeyRingItem pKeyRingIt = new PublicKeyRingItem(this.context, name, keyRing);
        this.keyTree.addNode(this.keyTree.getRoot(), pKeyRingIt);
        this.publicKeyPanels.add(pKeyRingIt);
    }
    
    public void addSecretKey(String name, PGPSecretKeyRing keyRing) {
        SecretKeyRingItem sKeyRingIt = new SecretKeyRingItem(this.context, name, keyRing);
        this.keyTree.addNode(this.keyTree.getRoot(), sKeyRingIt);
        this.secretKeyPanels.add(sKeyRingIt);
    }
    
    public void removePanel(JPanel panel) {
        this.publicKeyPanels.remove(panel);
        this.secretKeyPanels.remove(panel);
        this.keyTree.removeNode(panel);
    }
    
    @Override
    public String toString() {
        return new StringResource(this.context, labelKeys[1]).toString();
    }
    
    private void loadKeystore(PgpKeystore pgpKeystore) {
        Map.Entry entry;
        boolean flag = controlFlag;
        Iterator iterator = pgpKeystore.getPublicKeys();
        while (iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            this.addPublicKey((String)entry.getKey(), (PGPPublicKeyRing)entry.getValue());
            if (flag) break;
        }
        iterator = pgpKeystore.getSecretKeys();
        while (iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            this.addSecretKey((String)entry.getKey(), (PGPSecretKeyRing)entry.getValue());
            if (flag) break;
        }
        return;
    }
    
    private void layoutPanel() {
        this.setLayout(new BorderLayout(0, 12));
        this.add(this.keyTree, labelKeys[2]);
        this.add(this.createButtonsPanel(), labelKeys[3]);
        this.setBorder(UITools.createRecommendedBorder());
    }
    
    private JPanel createButtonsPanel() {
        return UITools.createButtonsPanel(new JButton[]{new JButton(this.addAction), new JButton(this.removeAction), new JButton(this.exportAction), new JButton(this.importAction)}, 0);
    }
    
    // First step of decoding an embedded string constant.
    private static char[] decodeChars(String aString) {
        char aChar;
        char aChar2;
        char[] partial = aString.toCharArray();
        if (partial.length < 2) {
            aChar = partial[0];
            aChar2 = 26;
            partial[0] = (char)(aChar ^ aChar2);
        }
        return partial;
    }
    
    // XOR-decodes an embedded string constant with a five-value key cycle.
    private static String decodeString(char[] aCipher) {
        char aChar;
        int aValue;
        int i = 0;
        int nChars = aCipher.length;
        while (i < nChars) {
            aChar = aCipher[i];
            switch (i % 5) {
                case 0: {
                    aValue = 74;
                    break;
                }
                case 1: {
                    aValue = 105;
                    break;
                }
                case 2: {
                    aValue = 5;
                    break;
                }
                case 3: {
                    aValue = 59;
                    break;
                }
                default: {
                    aValue = 26;
                }
            }
            aCipher[i] = (char)(aChar ^ aValue);
            ++i;
        }
        return new String(aCipher).intern();
    }
}
