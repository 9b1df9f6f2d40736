package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class MenuBar extends JMenuBar implements ActionListener {

  private AppContext2 app;
  private PropertyLoader actions;
  private RefreshAction saveItem;
  private DialogHolder goItem;
  private EditAction editItem;
  private ActionComponent aboutItem;
  private CopyAction copyItem;
  private JMenu fileMenu;
  private JMenu helpMenu;

  public DialogHolder getGoItem() {
    return goItem;
  }

  public MenuBar(AppContext2 app, PropertyLoader actions) {
    this.app = app;
    this.actions = actions;
    buildMenus();
  }

  private void buildMenus() {

    fileMenu = new JMenu(actions.getValue(labels[4]));
    fileMenu.setMnemonic(KeyEvent.VK_F);

    saveItem = new RefreshAction(this, app, actions.getValue(labels[3]));
    saveItem.setMnemonic(KeyEvent.VK_S);
    fileMenu.add(saveItem);

    goItem = new DialogHolder(this, app, actions.getValue(labels[0]));
    goItem.setMnemonic(KeyEvent.VK_G);
    fileMenu.add(goItem);

    editItem = new EditAction(this, app, actions.getValue(labels[1]));
    editItem.setMnemonic(KeyEvent.VK_E);
    fileMenu.add(editItem);

    add(fileMenu);

    helpMenu = new JMenu(actions.getValue(labels[2]));
    helpMenu.setMnemonic(KeyEvent.VK_H);

    aboutItem = new ActionComponent(this, app, actions.getValue(labels[5]));
    aboutItem.setMnemonic(KeyEvent.VK_A);

    copyItem = new CopyAction(this, app, actions.getValue(labels[6]));
    copyItem.setMnemonic(KeyEvent.VK_C);

    helpMenu.add(copyItem);
    helpMenu.add(aboutItem);
    add(helpMenu);
  }

  public void actionPerformed(ActionEvent e) {
    Executable exec = (Executable) e.getSource();
    exec.execute();
  }

  protected void refreshLabels() {
    fileMenu.setText(app.getLabel(labels[4]));
    saveItem.setText(app.getLabel(labels[3]));
    goItem.setText(app.getLabel(labels[0]));
    editItem.setText(app.getLabel(labels[1]));
    helpMenu.setText(app.getLabel(labels[2]));
    aboutItem.setText(app.getLabel(labels[5]));
  }

  private static final String[] labels
          = {
          "".intern(),
          "".intern(),
          "".intern(),
          "".intern(),
          "".intern(),
          "".intern(),
          "".intern()
  };
}
