/*
 * Field-less parse-tree node; FTCL.accept calls its jjtAccept with null data before recursing into
 * its children, so the visitor sees it first.
 */
package com.elrorio.ftcl;

public class ASTConnect extends SimpleNode {
  public ASTConnect(int i) {
    super(i);
  }

  public ASTConnect(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * @see com.elrorio.ftcl.SimpleNode#jjtAccept(com.elrorio.ftcl.FTCLParserVisitor, java.lang.Object)
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    return visitor.visit(this, data);
  }

}
