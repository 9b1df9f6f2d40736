/*
 * Hosts the key manager's tree of keystore entries, with a ContentsPanel root, one
 * CertificatePanel or PublicKeyPanel child per alias, and a row of import, export, generate and
 * delete buttons. Two lists track the certificate and key panels alongside the tree, so add and
 * remove must be used to keep list and tree in step. The actions receive this panel and work
 * through getSelectedPanel, add, remove and hasAlias. getCertificates and getPublicKeys rebuild
 * fresh maps from the lists, so they reflect every change made in the GUI.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.client;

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

public final class ClientKeyTreePanel extends JPanel {
    
    private static final String ID = "ClientKeyTreePanel.ID";

    private final EventContext context;
    /**
     * The domains array is kept as passed, and getDomains returns that same array.
     */
    private final String[] domains;
    private final TreeNavigationPane content;
    /**
     * Raw lists: certsPanels holds only CertificatePanel and keysPanels only PublicKeyPanel, which
     * the casts below rely on.
     */
    private final List certsPanels;
    private final List keysPanels;
    private final Action importAction;
    private final Action exportAction;
    private final Action generateAction;
    private final Action deleteAction;

    public ClientKeyTreePanel(EventContext context, CertificateMap certMap, PublicKeyMap keyMap, String[] domains)  {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(domains);
        this.domains = domains;
        content = new TreeNavigationPane(new ContentsPanel(this.context));
        certsPanels = new ArrayList();
        keysPanels = new ArrayList();
        // The actions are created before initPanels, and each holds a reference to this panel for
        // later callbacks.
        importAction = new ImportCertificateAction(this.context, this);
        exportAction = new ExportAction(this.context, this);
        generateAction = new GenerateKeyAction(this.context, this);
        deleteAction = new DeleteKeyAction(this.context, this);
        initPanels(certMap, keyMap);
        compose();
    }

    public String[] getDomains() {
        return domains;
    }

    /**
     * Linear scan over both lists comparing each panel's toString with the alias; for
     * CertificatePanel, toString returns the alias. The match is case-sensitive.
     */
    public boolean hasAlias(String alias) {
        int n = certsPanels.size();
        for(int i = 0; i < n; i++) {
            CertificatePanel panel = (CertificatePanel)certsPanels.get(i);
            if (panel.toString().equals(alias)) {
                return true;
            }
        }
        n = keysPanels.size();
        for(int i = 0; i < n; i++) {
            PublicKeyPanel panel = (PublicKeyPanel)keysPanels.get(i);
            if (panel.toString().equals(alias)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new map from the panels present now, so entries removed or added in the GUI are
     * reflected.
     */
    public CertificateMap getCertificates() {
        CertificateMap map = new CertificateMap();
        int n = certsPanels.size();
        for(int i = 0; i < n; i++) {
            CertificatePanel panel = (CertificatePanel)certsPanels.get(i);
            map.set(panel.getAlias(), panel.getRecord());
        }
        return map;
    }

    public PublicKeyMap getPublicKeys() {
        PublicKeyMap map = new PublicKeyMap();
        int n = keysPanels.size();
        for(int i = 0; i < n; i++) {
            PublicKeyPanel panel = (PublicKeyPanel)keysPanels.get(i);
            map.set(panel.getAlias(), panel.getRecord());
        }
        return map;
    }
    /**
     * Returns null when nothing is selected or the selected node is not a keystore entry, for
     * example the root; callers treat null as "do nothing".
     */
    public KeystorePanel getSelectedPanel() {
        JComponent comp = content.getSelectedComponent();
        return comp instanceof KeystorePanel ? (KeystorePanel)comp : null;
    }

    /**
     * The new panel is always added directly under the root, then recorded in the matching list.
     */
    public void add(CertificatePanel panel) {
        content.addComponent(content.getRootComponent(), panel);
        certsPanels.add(panel);
    }

    public void add(PublicKeyPanel panel) {
        content.addComponent(content.getRootComponent(), panel);
        keysPanels.add(panel);
    }

    /**
     * Calling remove on both lists is harmless because List.remove returns false when the element
     * is absent. The cast assumes every KeystorePanel here is also a JComponent, as both panel
     * types added by this class are.
     */
    public void remove(KeystorePanel panel)  {
        certsPanels.remove(panel);
        keysPanels.remove(panel);
        content.removeComponent((JComponent)panel);
    }

    public String toString() {
        return new StringResource(context, ID).toString();
    }

    /**
     * Certificates are added first, then public keys, each in the order the maps report their
     * aliases.
     */
    private void initPanels(CertificateMap certMap, PublicKeyMap keyMap)  {
        String[] aliases = certMap.getAliases();
        for(int i = 0; i < aliases.length; i++) {
            String alias = aliases[i];
            CertificateRecord record = certMap.get(alias);
            add(new CertificatePanel(context, alias, record));
        }
        aliases = keyMap.getAliases();
        for(int i = 0; i < aliases.length; i++) {
            String alias = aliases[i];
            PublicKeyRecord record = keyMap.get(alias);
            add(new PublicKeyPanel(context, alias,  record));
        }
    }

    /**
     * add(content, ...) resolves to JPanel's add(Component, Object), not the add(CertificatePanel)
     * or add(PublicKeyPanel) overloads. The 12-pixel vertical gap separates the tree from the
     * buttons.
     */
    private void compose() {
        setLayout(new BorderLayout(0, 12));
        add(content, BorderLayout.CENTER);
        add(createButtonsPanel(), BorderLayout.SOUTH);
        setBorder(UITools.createRecommendedBorder());
    }
    
    /**
     * The button order here is the order shown on screen.
     */
    private JPanel createButtonsPanel() {
        JButton[] buttons = new JButton[] {
            new JButton(importAction),
            new JButton(exportAction),
            new JButton(generateAction),
            new JButton(deleteAction)
        };
        return UITools.createButtonsPanel(buttons, 0);
    }
}
