/*
 * Shows the keys of a PGP keystore as a tree, with one child panel per key and import, export,
 * generate and delete buttons beneath it. Two lists mirror the tree's children, one for public
 * rings and one for secret rings. add and remove keep the lists and the tree in step, hasAlias
 * searches both lists, and getKeys builds a new keystore from them. The key actions receive this
 * panel and change the tree through these methods.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.pgp.PgpKeystore;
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

public final class PgpKeyTreePanel extends ContextPanel {

  /**
   * Field initializers run after the ContextPanel constructor, so context is already set when the
   * tree and the actions are built here.
   */
  private final TreeNavigationPane content = new TreeNavigationPane(new ContentsPanel(context, "PgpKeyTreePanel.ROOT_PANEL", ""));
  private final List publicKeysPanels = new ArrayList();
  private final List secretKeysPanels = new ArrayList();

  private final Action importAction = new ImportKeyAction(context, this);
  private final Action exportAction = new ExportKeyAction(context, this);
  private final Action generateAction = new GenerateKeyAction(context, this);
  private final Action deleteAction = new DeleteKeyAction(context, this);

  public PgpKeyTreePanel(EventContext context, PgpKeystore keystore) {
    super(context);
    initPanels(keystore);
    compose();
  }

  /**
   * Linear scan of both lists that compares each panel's toString with the alias, so an alias is
   * unique across public and secret keys; for a PublicKeyPanel, toString is its alias.
   */
  public boolean hasAlias(String alias) {
    for (int i = 0, c = publicKeysPanels.size(); i < c; i++) {
      PublicKeyPanel panel = (PublicKeyPanel)publicKeysPanels.get(i);
      if (panel.toString().equals(alias)) {
        return true;
      }
    }
    for (int i = 0, c = secretKeysPanels.size(); i < c; i++) {
      SecretKeyPanel panel = (SecretKeyPanel)secretKeysPanels.get(i);
      if (panel.toString().equals(alias)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns a new keystore filled on each call, with public rings first and then secret rings,
   * each in the order they were added.
   */
  public PgpKeystore getKeys() {
    PgpKeystore keystore = new PgpKeystore();
    for (int i = 0, c = publicKeysPanels.size(); i < c; i++) {
      PublicKeyPanel panel = (PublicKeyPanel)publicKeysPanels.get(i);
      keystore.add(panel.getAlias(), panel.getRecord());
    }
    for (int i = 0, c = secretKeysPanels.size(); i < c; i++) {
      SecretKeyPanel panel = (SecretKeyPanel)secretKeysPanels.get(i);
      keystore.add(panel.getAlias(), panel.getRecord());
    }
    return keystore;
  }

  public JPanel getSelectedPanel() {
    return (JPanel)content.getSelectedComponent();
  }

  public void add(String alias, PGPPublicKeyRing record) {
    PublicKeyPanel panel = new PublicKeyPanel(context, alias, record);
    content.addComponent(content.getRootComponent(), panel);
    publicKeysPanels.add(panel);
  }

  public void add(String alias, PGPSecretKeyRing record) {
    SecretKeyPanel panel = new SecretKeyPanel(context, alias, record);
    content.addComponent(content.getRootComponent(), panel);
    secretKeysPanels.add(panel);
  }

  /**
   * Each panel is created by one add method and placed in only one list; removing it from both
   * covers either kind without a type check.
   */
  public void remove(JPanel panel) {
    publicKeysPanels.remove(panel);
    secretKeysPanels.remove(panel);
    content.removeComponent(panel);
  }

  public String toString() {
    return new StringResource(context, "PgpKeyTreePanel.ID").toString();
  }

  /**
   * Adds every public ring, then every secret ring, under the tree root through the same add
   * methods the actions use, so the lists start in step with the tree.
   */
  private void initPanels(PgpKeystore keystore) {
    for(Iterator i = keystore.getPublicKeys(); i.hasNext();) {
      Map.Entry entry = (Map.Entry)i.next();
      add((String)entry.getKey(), (PGPPublicKeyRing)entry.getValue());
    }
    for(Iterator i = keystore.getSecretKeys(); i.hasNext();) {
      Map.Entry entry = (Map.Entry)i.next();
      add((String)entry.getKey(), (PGPSecretKeyRing)entry.getValue());
    }
  }

  private void compose() {
    setLayout(new BorderLayout(0, 12));
    add(content, BorderLayout.CENTER);
    add(createButtonsPanel(), BorderLayout.SOUTH);
    setBorder(UITools.createRecommendedBorder());
  }

  private JPanel createButtonsPanel() {
    return UITools.createButtonsPanel(new JButton[] {new JButton(importAction), new JButton(exportAction),
                                                     new JButton(generateAction), new JButton(deleteAction)}, 0);
  }

}
