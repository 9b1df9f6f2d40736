package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTreePanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import com.elrorio.inet.mft.management.client.gui.keymanager.server.csr.CsrButton;

import net.miginfocom.swing.MigLayout;

public class KeyManagerPanel extends JPanel implements TreeSelectionListener {

    private static final String title = decodeString(toXorChars(""));
    private static final String[] labels = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    private final EventContext eventContext;
    private final EventContext commonContext;

    private final ComponentTreePanel componentTree;
    private final Map<String, KeyPairDetailsTab> recordsByAlias;

    private final Action importAction;
    private final JButton importButton;

    private final Action certificateAction;
    private final JButton certificateButton;

    private final Action removeAction;
    private final JButton removeButton;

    private final Action exportAction;
    private final JButton exportButton;

    private final Action renameAction;
    private final JButton renameButton;

    private final JButton csrButton;

    public KeyManagerPanel(EventContext parent) {
        Assert.notNull(parent);

        this.eventContext = parent;
        commonContext = new CommonEventContext(null, eventContext);

        componentTree = new ComponentTreePanel();
        recordsByAlias = CollectionTools.newMap();

        importAction = new ImportKeyPairAction(eventContext, this);
        importButton = new JButton(importAction);

        certificateAction = new ImportCertificateAction(eventContext, this);
        certificateButton = new JButton(certificateAction);

        removeAction = new ExportCertificateAction(eventContext, this);
        removeButton = new JButton(removeAction);

        exportAction = new GenerateKeyPairAction(eventContext, this);
        exportButton = new JButton(exportAction);

        renameAction = new DeleteKeyPairAction(eventContext, this);
        renameButton = new JButton(renameAction);
        csrButton = new CsrButton(eventContext, commonContext, this);

        buildLayout();
    }

    public void valueChanged(TreeSelectionEvent e) {
        componentTree.showComponent(componentTree.getSelectedNodeName());

        boolean enabled = (getSelectedRecord() != null);
        certificateButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);
        csrButton.setEnabled(enabled);
        renameButton.setEnabled(enabled);
    }

    public boolean containsAlias(String alias) {
        return recordsByAlias.containsKey(alias);
    }

    public KeyPairDetailsTab getSelectedRecord() {
        String alias = componentTree.getSelectedNodeName();
        return recordsByAlias.get(alias);
    }

    public void addRecord(KeyPairDetailsTab record) {
        componentTree.addNode(componentTree.getRoot(), record);
        recordsByAlias.put(record.getAlias(), record);
    }

    public void removeRecord(KeyPairDetailsTab record) {
        recordsByAlias.remove(record.getAlias());
        componentTree.removeNode(record);
    }

    public void loadRecords(KeyPairMap map) {
        boolean skip0 = KeyManagerPanel.skipLoops;
        boolean skip1;
        componentTree.clear();
        recordsByAlias.clear();
        String[] aliases = map.getAliases();
        int i = 0, limit = aliases.length;
        while (i < limit) {
            String alias = aliases[i];
            KeyPairRecord keyPair = map.get(alias);
            addRecord(new KeyPairDetailsTab(eventContext, alias, keyPair));
            skip1 = skip0;
            i++;
            if (skip1) {
                break;
            }
        }
    }

    public KeyPairMap toKeyPairMap() {
        boolean skipForward = KeyManagerPanel.skipLoops;
        KeyPairMap map = new KeyPairMap();
        for (KeyPairDetailsTab keyPair : recordsByAlias.values()) {
            map.set(keyPair.getAlias(), keyPair.getKeyPairRecord());
            if (skipForward) {
                break;
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return new StringResource(eventContext, title).toString();
    }

    private void buildLayout() {
        setLayout(new BorderLayout(0, 12));

        componentTree.addTreeSelectionListener(this);
        add(componentTree, labels[1]);
        add(createButtonPanel(), labels[0]);

        setBorder(UITools.createRecommendedBorder());
    }

    private JPanel createButtonPanel() {
        UITools.makeSameWidth(importButton, exportButton, csrButton, certificateButton, removeButton, renameButton);

        JPanel buttonPanel = new JPanel(new MigLayout(labels[4], labels[3], ""));
        buttonPanel.add(importButton);

        csrButton.setEnabled(false);
        buttonPanel.add(csrButton);

        removeButton.setEnabled(false);
        buttonPanel.add(removeButton, labels[2]);

        buttonPanel.add(exportButton);

        certificateButton.setEnabled(false);
        buttonPanel.add(certificateButton);

        renameButton.setEnabled(false);
        buttonPanel.add(renameButton);

        return buttonPanel;
    }

    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            int idx = 0;
            chars[idx] = (char) (chars[idx] ^ 117);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0, limit = chars.length;
        while (i < limit) {
            int xorAt = i % 5;
            int xorWith;
            switch (xorAt) {
                case 0:
                    xorWith = 37;
                    break;
                case 1:
                    xorWith = 27;
                    break;
                case 2:
                    xorWith = 19;
                    break;
                case 3:
                    xorWith = 96;
                    break;
                default:
                    xorWith = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xorWith);
            i++;
        }
        return new String(chars).intern();
    }

    // Never set; loops break early only when it is true
    public static boolean skipLoops = false;

    public static boolean stopAfterFirst;
}
