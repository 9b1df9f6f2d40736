/*
 * Parse-tree node with no data of its own; visiting it dispatches to the visitor's ASTCommand
 * overload.
 */
package com.elrorio.ftcl;

public class ASTCommand extends SimpleNode {
  public ASTCommand(int i) {
    super(i);
  }

  public ASTCommand(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * Accept the visitor. 
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    return visitor.visit(this, data);
  }

}
