package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHandler2 extends FocusAdapter {

     final RewriteRuleDialog handler;

     FocusHandler2(RewriteRuleDialog handler) {
          this.handler = handler;
     }

     public void focusGained(FocusEvent focusEvent) {
          handler.onNotesFocusGained(focusEvent);
     }

     public void focusLost(FocusEvent focusEvent) {
          handler.onNotesFocusLost(focusEvent);
     }
}
