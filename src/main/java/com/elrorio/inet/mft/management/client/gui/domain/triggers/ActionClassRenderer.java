/*
 * Renders action classes by simple name, with a trailing "Action" stripped and the words spaced
 * apart.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

class ActionClassRenderer extends ClassRenderer
{
  private static final String ACTION_CLASS_SUFFIX = "Action";

  public ActionClassRenderer()
  {
    super(ACTION_CLASS_SUFFIX);
  }
}
