package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.gui.containers.CategoryTreePanel;
import com.elrorio.util.gui.containers.TreeItem;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PgpKeyPanel
  implements KeyManagerSection
{
  
  static final Icon icon;
  private static final String[] strings;
  
  static {
    // The literals are stored XOR-masked and unmasked once when the class loads.
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      strings[index] = decode(encoded[index]);
    }
    icon = new ImageIcon(PgpKeyPanel.class.getResource(strings[15]), "");
  }
  
  final Localizer messages = new Localizer(strings[13]);
  
  private final ClipboardFieldSupport clipboard;
  private final JPanel panel = new JPanel();
  private final CategoryTreePanel tree = new CategoryTreePanel();
  
  private final PgpSecretKeyTreeModel secretKeyTreeModel = new PgpSecretKeyTreeModel(this, null);
  private final PgpPublicKeyTreeModel publicKeyTreeModel = new PgpPublicKeyTreeModel(this, null);
  
  private final List<PgpSecretKeyNode> secretKeyNodes = new LinkedList<PgpSecretKeyNode>();
  private final List<PgpPublicKeyNode> publicKeyNodes = new LinkedList<PgpPublicKeyNode>();
  
  private final JButton importButton = new JButton();
  private final JButton exportButton = new JButton();
  private final JButton editButton = new JButton();
  private final JButton deleteButton = new JButton();
  private final JButton exportPublicButton = new JButton();
  private final JButton deletePublicButton = new JButton();
  
  private KeyManagerListener handler;
  
  public PgpKeyPanel(ClipboardFieldSupport clipboard) {
    Preconditions.checkNotNull(clipboard);
    this.clipboard = clipboard;
    initComponents();
  }
  
  @Override
  public String getTitle() {
    return messages.getText(strings[0]);
  }
  
  @Override
  public JComponent getComponent() {
    return panel;
  }
  
  public void setHandler(KeyManagerListener handler) {
    Preconditions.checkNotNull(handler);
    this.handler = handler;
  }
  
  public void reset() {
    tree.refresh();
  }
  
  public void loadSecretKeys(Map<String, PGPSecretKeyRing> keyRings) {
    clearSecretKeys();
    for (Map.Entry<String, PGPSecretKeyRing> entry : keyRings.entrySet()) {
      
      PgpSecretKeyNode secretKeyNode =
        new PgpSecretKeyNode(clipboard, entry.getKey(), entry.getValue());
      secretKeyNodes.add(secretKeyNode);
      tree.addItem(secretKeyTreeModel, secretKeyNode);
    } 
    
    disableButtons();
  }
  
  public void loadPublicKeys(Map<String, PGPPublicKeyRing> keyRings) {
    clearPublicKeys();
    for (Map.Entry<String, PGPPublicKeyRing> entry : keyRings.entrySet()) {
      
      PgpPublicKeyNode publicKeyNode =
        new PgpPublicKeyNode(clipboard, entry.getKey(), entry.getValue());
      publicKeyNodes.add(publicKeyNode);
      tree.addItem(publicKeyTreeModel, publicKeyNode);
    } 
    
    disableButtons();
  }
  
  protected void onSelectionChanged(TreeSelectionEvent evt) {
    TreeItem selection = tree.getSelectedItem();
    
    if (selection != null) {
      tree.showView(selection.getView());
    }
    
    boolean isNodeSelected =
      (selection instanceof PgpSecretKeyNode || selection instanceof PgpPublicKeyNode);
    
    editButton.setEnabled(isNodeSelected);
    deleteButton.setEnabled(isNodeSelected);
    exportPublicButton
      .setEnabled((selection instanceof PgpPublicKeyNode && !secretKeyNodes.isEmpty()));
    deletePublicButton.setEnabled(isNodeSelected);
  }
  
  protected void onImport() {
    handler.importKey(this);
  }
  
  protected void onCreate() {
    handler.createKey(this);
  }
  
  protected void onEdit() {
    TreeItem selection = tree.getSelectedItem();
    
    if (selection instanceof PgpSecretKeyNode) {
      PgpSecretKeyNode secretKeyNode = (PgpSecretKeyNode)selection;
      handler.editKey(this, secretKeyNode.getAlias(), secretKeyNode.getKeyRing());
    } 
    
    if (selection instanceof PgpPublicKeyNode) {
      PgpPublicKeyNode publicKeyNode = (PgpPublicKeyNode)selection;
      handler.editKey(this, publicKeyNode.getAlias(), publicKeyNode.getKeyRing());
    } 
  }
  
  protected void onDelete() {
    TreeItem selection = tree.getSelectedItem();
    
    if (selection instanceof PgpSecretKeyNode) {
      PgpSecretKeyNode secretKeyNode = (PgpSecretKeyNode)selection;
      handler.deleteKey(this, secretKeyNode.getAlias(), secretKeyNode.getKeyRing());
    } 
    
    if (selection instanceof PgpPublicKeyNode) {
      PgpPublicKeyNode publicKeyNode = (PgpPublicKeyNode)selection;
      handler.deleteKey(this, publicKeyNode.getAlias(), publicKeyNode.getKeyRing());
    } 
  }
  
  protected void onExportPublicKey() {
    TreeItem selection = tree.getSelectedItem();
    
    if (selection instanceof PgpPublicKeyNode) {
      PgpPublicKeyNode publicKeyNode = (PgpPublicKeyNode)selection;
      handler.exportPublicKey(this, publicKeyNode.getAlias(), publicKeyNode.getKeyRing().getPublicKey());
    } 
  }
  
  protected void onDeletePublicKey() {
    TreeItem selection = tree.getSelectedItem();
    
    if (selection instanceof PgpSecretKeyNode) {
      PgpSecretKeyNode secretKeyNode = (PgpSecretKeyNode)selection;
      handler.deletePublicKey(this, secretKeyNode.getAlias(), secretKeyNode.getKeyRing().getPublicKey());
    } 
    
    if (selection instanceof PgpPublicKeyNode) {
      PgpPublicKeyNode publicKeyNode = (PgpPublicKeyNode)selection;
      handler.deletePublicKey(this, publicKeyNode.getAlias(), publicKeyNode.getKeyRing().getPublicKey());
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
    tree.addCategory(secretKeyTreeModel);
    tree.addCategory(publicKeyTreeModel);
    tree.expandCategory(secretKeyTreeModel);
    tree.expandCategory(publicKeyTreeModel);
  }
  
  private void layoutPanels() {
    panel.setLayout(new BorderLayout(0, 0));
    panel.add(createTreePanel(), strings[1]);
    panel.add(createButtonPanel(), strings[14]);
  }
  
  private void initButtons() {
    importButton.setText(messages.getText(strings[11]));
    exportButton.setText(messages.getText(strings[8]));
    editButton.setText(messages.getText(strings[12]));
    deleteButton.setText(messages.getText(strings[9]));
    exportPublicButton.setText(messages.getText(strings[7]));
    deletePublicButton.setText(messages.getText(strings[10]));
    
    DialogLayoutTools.makeSameSize(importButton, exportButton, editButton, deleteButton, 
                                exportPublicButton, deletePublicButton);
  }
  
  private void initListeners() {
    tree.addSelectionListener(new PgpSelectionListener(this));
    importButton.addActionListener(new CreateDialogListener(this));
    exportButton.addActionListener(new PgpExportListener(this));
    editButton.addActionListener(new PgpEditListener(this));
    deleteButton.addActionListener(new PgpDeleteListener(this));
    exportPublicButton.addActionListener(new PgpExportPublicListener(this));
    deletePublicButton.addActionListener(new RefreshActionListener(this));
  }
  
  private void disableButtons() {
    editButton.setEnabled(false);
    deleteButton.setEnabled(false);
    exportPublicButton.setEnabled(false);
    deletePublicButton.setEnabled(false);
  }
  
  private JPanel createTreePanel() {
    JPanel treePanel = new JPanel(new BorderLayout(0, 0));
    treePanel.add(tree, strings[1]);
    
    treePanel.setBorder(DialogLayoutTools.createContentBorder());
    
    return treePanel;
  }
  
  private JPanel createButtonPanel() {
    JPanel treePanel = new JPanel(new MigLayout(strings[5], strings[3], strings[4]));
    
    treePanel.add(importButton, strings[2]);
    treePanel.add(editButton);
    treePanel.add(exportPublicButton, strings[6]);
    treePanel.add(exportButton, strings[2]);
    treePanel.add(deleteButton);
    treePanel.add(deletePublicButton, strings[6]);
    treePanel.setBorder(DialogLayoutTools.createButtonBarBorder());
    
    return treePanel;
  }
  
  private void clearSecretKeys() {
    for (PgpSecretKeyNode secretKeyNode : secretKeyNodes) {
      tree.removeItem(secretKeyNode);
    } 
    secretKeyNodes.clear();
  }
  
  private void clearPublicKeys() {
    for (PgpPublicKeyNode publicKeyNode : publicKeyNodes) {
      tree.removeItem(publicKeyNode);
    } 
    publicKeyNodes.clear();
  }
  
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 7;
          break;
        case 1:
          mask = 91;
          break;
        case 2:
          mask = 89;
          break;
        case 3:
          mask = 8;
          break;
        default:
          mask = 6;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }
}
