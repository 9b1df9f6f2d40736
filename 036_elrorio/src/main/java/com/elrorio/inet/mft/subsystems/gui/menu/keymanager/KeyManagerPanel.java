package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.gui.containers.TreeItem;
import com.elrorio.util.gui.containers.TreePanel;
import com.elrorio.util.gui.tools.DialogLayoutTools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.PublicKeyMap;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;

import net.miginfocom.swing.MigLayout;

public class KeyManagerPanel implements KeyManagerTab2 {

    // region Constants

    static final Icon icon;

    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
        icon = new ImageIcon(KeyManagerPanel.class.getResource(strings[13]), "");
    }

    // endregion

    // region Fields

    final Localizer localizer;

    private final ClipboardFieldSupport clipboard;

    private final JPanel             panel;
    private final TreePanel          tree;

    private final PublicKeyTab certificateModel;
    private final PairKeyComparator   publicKeyModel;

    private final List<CertificateNode>   certificateNodes;
    private final List<KeyDetailsPanel2> publicKeyNodes;

    private final JButton newButton;
    private final JButton importButton;
    private final JButton exportButton;
    private final JButton deleteButton;

    private KeyManagerListener listener;

    // endregion

    public KeyManagerPanel(ClipboardFieldSupport clipboard) {
        Preconditions.checkNotNull(clipboard);
        this.clipboard = clipboard;

        localizer = new Localizer(strings[12]);

        panel = new JPanel();
        tree = new TreePanel();

        certificateModel = new PublicKeyTab(this, null);
        publicKeyModel = new PairKeyComparator(this, null);

        certificateNodes = new LinkedList<>();
        publicKeyNodes = new LinkedList<>();

        newButton = new JButton();
        importButton = new JButton();
        exportButton = new JButton();
        deleteButton = new JButton();

        init();
    }

    @Override
    public String getTitle() {
        return localizer.getString(strings[10]);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    public void setListener(KeyManagerListener listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
    }

    public void clearTree() {
        tree.clear();
    }

    public void loadCertificates(CertificateMap certificates) {
        clearCertificates();

        for(String alias : certificates.getAliases()) {
            CertificateNode node = new CertificateNode(clipboard, alias, certificates.get(alias));
            certificateNodes.add(node);
            tree.addNode(certificateModel, node);
        }

        disableActions();
    }

    public void loadPublicKeys(PublicKeyMap map) {
        clearPublicKeys();

        for(String alias : map.getAliases()) {
            KeyDetailsPanel2 node = new KeyDetailsPanel2(clipboard, alias, map.get(alias));
            publicKeyNodes.add(node);
            tree.addNode(publicKeyModel, node);
        }

        disableActions();
    }

    protected void onSelectionChanged(TreeSelectionEvent event) {
        TreeItem node = tree.getSelectedItem();
        if(node != null) {
            tree.scrollToPath(node.getPath());
        }

        boolean enable = (node instanceof CertificateNode || node instanceof KeyDetailsPanel2) ;

        exportButton.setEnabled(enable);
        deleteButton.setEnabled(enable);
    }

    protected void onCreate() {
        listener.createRequested(this);
    }

    protected void onImport() {
        listener.importRequested(this);
    }

    protected void onExport() {
        TreeItem node = tree.getSelectedItem();

        if(node instanceof CertificateNode) {
            CertificateNode certNode = (CertificateNode)node;
            listener.exportRequested(this, certNode.getAlias(), certNode.getKeyRecord());
            return;
        }
        if(node instanceof KeyDetailsPanel2) {
            KeyDetailsPanel2 pkNode = (KeyDetailsPanel2)node;
            listener.exportRequested(this, pkNode.getAlias(), pkNode.getKeyRecord());
        }
    }

    protected void onView() {
        TreeItem node = tree.getSelectedItem();

        if(node instanceof CertificateNode) {
            CertificateNode certNode = (CertificateNode)node;
            listener.viewRequested(this, certNode.getAlias(), certNode.getKeyRecord());
            return;
        }
        if(node instanceof KeyDetailsPanel2) {
            KeyDetailsPanel2 pkNode = (KeyDetailsPanel2)node;
            listener.viewRequested(this, pkNode.getAlias(), pkNode.getKeyRecord());
        }
    }

    // region Init

    private void init() {
        configureTree();
        layoutPanel();
        configureButtons();
        addListeners();
        disableActions();
    }

    private void configureTree() {
        tree.setRootHidden(true);
        tree.addGroup(certificateModel);
        tree.addGroup(publicKeyModel);
        tree.expandGroup(certificateModel);
        tree.expandGroup(publicKeyModel);
    }

    private void layoutPanel(){
        panel.setLayout(new BorderLayout(0, 0));
        JPanel treePanel = createTreePanel();

        JPanel buttonPanel = createButtonPanel();

        panel.add(treePanel, strings[9]);
        panel.add(buttonPanel,  strings[11]);
    }

    private void configureButtons() {
        newButton.setText(localizer.getString(strings[6]));
        importButton.setText(localizer.getString(strings[7]));
        exportButton.setText(localizer.getString(strings[5]));
        deleteButton.setText(localizer.getString(strings[8]));
        DialogLayoutTools.makeSameSize(newButton, importButton, exportButton, deleteButton);
    }

    private void addListeners() {
        tree.addSelectionListener(new KeyManagerSelectionListener(this));
        newButton.addActionListener(new KeyManagerCreateListener(this));
        importButton.addActionListener(new KeyManagerImportListener(this));
        exportButton.addActionListener(new KeyManagerExportListener(this));
        deleteButton.addActionListener(new KeyManagerViewListener(this));
    }

    private void disableActions(){
        exportButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    private JPanel createTreePanel() {
        JPanel treePanel = new JPanel(new BorderLayout(0, 0));
        treePanel.add(tree, strings[9]);
        treePanel.setBorder(DialogLayoutTools.createPanelBorder());
        return treePanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[3], strings[4], strings[2]));
        buttonPanel.add(newButton, strings[1]);
        buttonPanel.add(exportButton, strings[0]);
        buttonPanel.add(importButton, strings[1]);
        buttonPanel.add(deleteButton, strings[0]);
        buttonPanel.setBorder(DialogLayoutTools.createButtonBarBorder());
        return buttonPanel;
    }

    // endregion

    // region Helpers

    private void clearCertificates() {
        for(CertificateNode node : certificateNodes){
            tree.removeNode(node);
        }

        certificateNodes.clear();
    }

    private void clearPublicKeys() {
        for(KeyDetailsPanel2 node : publicKeyNodes){
            tree.removeNode(node);
        }

        publicKeyNodes.clear();
    }

    // Strings are stored XOR-masked and decoded once when the class loads
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 103;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    // endregion

}
