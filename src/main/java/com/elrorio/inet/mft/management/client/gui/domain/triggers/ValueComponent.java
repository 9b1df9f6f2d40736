/*
 * Contract for a Swing editor that holds one value as an Object, with a factory keyed by return
 * type and declaring class.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import javax.swing.JComponent;

public interface ValueComponent {

  public Object getValue();

  public void setValue(Object value);

  public JComponent asComponent();

  public interface Factory {

    public ValueComponent create(Class returnType, Class declaredClass);
  }
}
