package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ListenerMenuItem extends ToolbarButton implements Action {
   public ListenerMenuItem(ActionListener target, AppContext app, String label) {
      super(target, app, label);
      app.registerMenuItem(this);
   }

   @Override
   public void perform() {
      this.app.closeConnection();
   }
}
