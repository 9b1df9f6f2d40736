/*
 * Field-less parse-tree node; jjtAccept hands itself and the caller's data to the visitor's
 * ASTDisconnect overload and returns that result.
 */
package com.elrorio.ftcl;

public class ASTDisconnect extends SimpleNode {
  public ASTDisconnect(int i) {
    super(i);
  }

  public ASTDisconnect(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * @see com.elrorio.ftcl.SimpleNode#jjtAccept(com.elrorio.ftcl.FTCLParserVisitor, java.lang.Object)
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    return visitor.visit(this, data);
  }

}
