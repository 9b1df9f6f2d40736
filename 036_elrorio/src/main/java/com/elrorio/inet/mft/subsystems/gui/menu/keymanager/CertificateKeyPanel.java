package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.gui.containers.CategoryTreePanel;
import com.elrorio.util.gui.containers.TreeItem;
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

public class CertificateKeyPanel
  implements KeyManagerSection
{
  
  static final Icon icon;
  private static final String[] strings;
  
  static {
    // The literals are stored XOR-masked and unmasked once when the class loads.
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      strings[index] = decode(encoded[index]);
    }
    icon = new ImageIcon(CertificateKeyPanel.class.getResource(strings[10]), "");
  }
  
  final Localizer messages = new Localizer(strings[0]);
  
  private final ClipboardFieldSupport clipboard;
  private final JPanel panel = new JPanel();
  private final CategoryTreePanel tree = new CategoryTreePanel();
  
  private final CertificateTreeModel certificateTreeModel = new CertificateTreeModel(this, null);
  private final KeyManagerTab publicKeyTreeModel = new KeyManagerTab(this, null);
  
  private final List<CertificateNode> certificates = new LinkedList<CertificateNode>();
  private final List<KeyDetailsPanel2> publicKeys = new LinkedList<KeyDetailsPanel2>();
  
  private final JButton addButton = new JButton();
  private final JButton viewButton = new JButton();
  private final JButton removeButton = new JButton();
  
  private CertificateActionHandler handler;
  
  public CertificateKeyPanel(ClipboardFieldSupport clipboard) {
    Preconditions.checkNotNull(clipboard);
    this.clipboard = clipboard;
    initComponents();
  }
  
  @Override
  public String getTitle() {
    return messages.getText(strings[9]);
  }
  
  @Override
  public JComponent getComponent() {
    return panel;
  }
  
  public void setHandler(CertificateActionHandler handler) {
    Preconditions.checkNotNull(handler);
    this.handler = handler;
  }
  
  public void reset() {
    tree.refresh();
  }
  
  public void loadCertificates(CertificateMap map) {
    clearCertificates();
    for (String alias : map.getAliases()) {
      CertificateNode certificateNode = new CertificateNode(clipboard, alias, map.get(alias));
      
      certificates.add(certificateNode);
      tree.addItem(certificateTreeModel, certificateNode);
    } 
    disableButtons();
  }
  
  public void loadPublicKeys(PublicKeyMap map) {
    clearPublicKeys();
    for (String alias : map.getAliases()) {
      KeyDetailsPanel2 keyNode = new KeyDetailsPanel2(clipboard, alias, map.get(alias));
      
      publicKeys.add(keyNode);
      tree.addItem(publicKeyTreeModel, keyNode);
    } 
    disableButtons();
  }
  
  protected void onSelectionChanged(TreeSelectionEvent event) {
    TreeItem item = tree.getSelectedItem();
    
    if (item != null) {
      tree.showView(item.getView());
    }
    
    boolean enable = (item instanceof CertificateNode || item instanceof KeyDetailsPanel2);
    
    viewButton.setEnabled(enable);
    removeButton.setEnabled(enable);
  }
  
  protected void onAdd() {
    handler.add(this);
  }
  
  protected void onView() {
    TreeItem item = tree.getSelectedItem();
    
    if (item instanceof CertificateNode) {
      CertificateNode selection = (CertificateNode)item;
      
      handler.view(this, selection.getAlias(), selection.getCertificate());
    } 
    
    if (item instanceof KeyDetailsPanel2) {
      KeyDetailsPanel2 selection = (KeyDetailsPanel2)item;
      
      handler.view(this, selection.getAlias(), selection.getKeyRecord());
    } 
  }
  
  protected void onRemove() {
    TreeItem item = tree.getSelectedItem();
    
    if (item instanceof CertificateNode) {
      CertificateNode selection = (CertificateNode)item;
      
      handler.remove(this, selection.getAlias(), selection.getCertificate());
    } 
    
    if (item instanceof KeyDetailsPanel2) {
      KeyDetailsPanel2 selection = (KeyDetailsPanel2)item;
      
      handler.remove(this, selection.getAlias(), selection.getKeyRecord());
    } 
  }
  
  private void initComponents() {
    initTree();
    layoutPanels();
    initButtons();
    initListeners();
    disableButtons();
  }
  
  private void initTree() {
    tree.setRootHidden(true);
    tree.addCategory(certificateTreeModel);
    tree.addCategory(publicKeyTreeModel);
    tree.expandCategory(certificateTreeModel);
    tree.expandCategory(publicKeyTreeModel);
  }
  
  private void layoutPanels() {
    panel.setLayout(new BorderLayout(0, 0));
    panel.add(createTreePanel(), strings[5]);
    panel.add(createButtonPanel(), strings[4]);
  }
  
  private void initButtons() {
    addButton.setText(messages.getText(strings[6]));
    viewButton.setText(messages.getText(strings[7]));
    removeButton.setText(messages.getText(strings[8]));
    
    DialogLayoutTools.makeSameSize(addButton, viewButton, removeButton);
  }
  
  private void initListeners() {
    tree.addSelectionListener(new CertificateSelectionListener(this));
    addButton.addActionListener(new CreateActionListener(this));
    viewButton.addActionListener(new CertificateViewListener(this));
    removeButton.addActionListener(new CertificateRemoveListener(this));
  }
  
  private void disableButtons() {
    viewButton.setEnabled(false);
    removeButton.setEnabled(false);
  }
  
  private JPanel createTreePanel() {
    JPanel treePanel = new JPanel(new BorderLayout(0, 0));
    treePanel.add(tree, strings[5]);
    
    treePanel.setBorder(DialogLayoutTools.createContentBorder());
    
    return treePanel;
  }
  
  private JPanel createButtonPanel() {
    JPanel treePanel = new JPanel(new MigLayout(strings[3], strings[1], ""));
    
    treePanel.add(addButton, strings[2]);
    treePanel.add(viewButton);
    treePanel.add(removeButton);
    treePanel.setBorder(DialogLayoutTools.createButtonBarBorder());
    
    return treePanel;
  }
  
  private void clearCertificates() {
    for (CertificateNode certificate : certificates) {
      tree.removeItem(certificate);
    } 
    certificates.clear();
  }
  
  private void clearPublicKeys() {
    for (KeyDetailsPanel2 publicKey : publicKeys) {
      tree.removeItem(publicKey);
    } 
    publicKeys.clear();
  }
  
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 2;
          break;
        case 1:
          mask = 19;
          break;
        case 2:
          mask = 50;
          break;
        case 3:
          mask = 75;
          break;
        default:
          mask = 83;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }
}
