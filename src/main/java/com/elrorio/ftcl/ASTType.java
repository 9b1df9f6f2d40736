package com.elrorio.ftcl;

/**
 * Carries no fields, so visitors can tell it apart only by its type and position.
 */
public class ASTType extends SimpleNode {

  /**
   * @param i
   */
  public ASTType(int i) {
    super(i);
  }

  /**
   * @param p
   * @param i
   */
  public ASTType(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * @see com.elrorio.ftcl.SimpleNode#jjtAccept(com.elrorio.ftcl.FTCLParserVisitor, java.lang.Object)
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    return visitor.visit(this, data);
  }

}
