package com.elrorio.inet.lb.subsystems.audit;

import com.elrorio.util.gui.tools.UINotifier.Listener;

import javax.swing.JComponent;

public interface AuditTab extends Listener, AuditEntry {

   /**
    Returns the JComponent to be used by {@link AuditPanel}.
    */
   JComponent getComponent();
}
