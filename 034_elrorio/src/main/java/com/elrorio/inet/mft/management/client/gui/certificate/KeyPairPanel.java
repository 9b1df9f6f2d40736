package com.elrorio.inet.mft.management.client.gui.certificate;

import com.elrorio.inet.mft.management.client.gui.ActionButton;
import com.elrorio.util.Assert;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.containers.TreeNavigationPane;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class KeyPairPanel extends JPanel {
    public static int breakFlag;

    private static final String displayName = unmaskString(toMaskedChars(""));

    // Layout constraints for the tree and the button panel
    private static final String[] layoutConstraints = {
        unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars(""))
    };

    private final EventContext context;
    private final EventContext childContext;
    private final TreeNavigationPane keyPairTree;
    private final List entries;
    private final Action addAction, importAction, exportAction, deleteAction, viewAction;
    private final JButton keyPairButton;


    public KeyPairPanel(EventContext context, KeyPairMap map) {
        Assert.notNull(context);

        this.context = context;
        childContext = new CommonEventContext(null, this.context);
        keyPairTree = new TreeNavigationPane(new KeyStoreTreeItem(context));
        entries = new ArrayList();
        addAction = new ImportKeyPairAction(this.context, this);
        importAction = new CertificateImportAction(this.context, this);
        exportAction = new ExportKeyPairAction(this.context, this);
        deleteAction =  new GenerateKeyPairAction(this.context, this);
        viewAction = new RemoveKeyPairAction(this.context, this);
        keyPairButton = new ActionButton(this.context, childContext, this);

        loadEntries(map);
        layoutComponents();
    }

    public KeyPairMap getKeyPairs() {
        KeyPairMap map = new KeyPairMap();

        for (int i = 0, l = entries.size(); i < l; i++) {
            CertificateTreeItem entry = (CertificateTreeItem) entries.get(i);

            map.set(entry.getKeyName(), entry.getKeyPairRecord());
        }

        return map;
    }

    public boolean containsAlias(String alias) {
        for (int i = 0, l = entries.size(); i < l; i++) {
            CertificateTreeItem entry = (CertificateTreeItem) entries.get(i);

            if (entry.getKeyName().equals(alias))    return true;
        }

        return false;
    }

    public CertificateTreeItem getSelectedEntry() {
        Object object = keyPairTree.getSelectedNode();

        return object instanceof CertificateTreeItem ? (CertificateTreeItem) object : null;
    }

    public void addEntry(CertificateTreeItem entry) {
        keyPairTree.addNode(keyPairTree.getRoot(), entry);
        entries.add(entry);
    }

    public void removeEntry(CertificateTreeItem entry) {
        entries.remove(entry);
        keyPairTree.removeNode(entry);
    }

    @Override
    public String toString() {
        return new StringResource(context, displayName).toString();
    }


    private void loadEntries(KeyPairMap map) {
        String[] aliases = map.getAliases();

        for (int i = 0; i < aliases.length; i++) {
            String alias = aliases[i];
            KeyPairRecord record = map.get(alias);

            addEntry(new CertificateTreeItem(context, alias, record));
        }
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 12));

        add(keyPairTree, layoutConstraints[0]);
        add(createButtonPanel(), layoutConstraints[1]);

        setBorder(UITools.createRecommendedBorder());
    }

    private JPanel createButtonPanel() {
        JButton add = new JButton(addAction);
        JButton importButton = new JButton(importAction);
        JButton export = new JButton(exportAction);
        JButton delete = new JButton(deleteAction);
        JButton view = new JButton(viewAction);
        JButton[] buttons = { add, importButton, export, delete, keyPairButton, view };

        UITools.setRecommendedMargin(buttons);
        UITools.makeSameWidth(buttons);

        StandardPanel panel = new StandardPanel();

        panel.addButtons(new JButton[] { delete, importButton, keyPairButton });
        panel.addButtons(new JButton[] { add, export, view });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        buttonPanel.add(panel);

        return buttonPanel;
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }


    private static String unmaskString(char[] maskedCharArray) {
        char[] chars = maskedCharArray;
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:  chars[i] ^= 85;
                    break;
                case 1:  chars[i] ^= 18;
                    break;
                case 2:  chars[i] ^= 60;
                    break;
                case 3:  chars[i] ^= 18;
                    break;
                default:  chars[i] ^= 7;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
