package com.elrorio.inet.lb.subsystems.gui;

public interface ItemVisitor {

  public abstract void visit(CsrGenerator csrGeneration);
}
