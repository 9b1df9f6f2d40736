package com.elrorio;

/**
 * A composite node interface.
 *
 */
public interface Node2 {

  Node2 append(char c, StringBuffer buffer);

  void link(Node2 nextNode);

}
