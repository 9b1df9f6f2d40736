/*
 * Field-less parse-tree node whose jjtAccept dispatches to the visitor's ASTParse overload,
 * passing the caller's data through unchanged.
 */
package com.elrorio.ftcl;

public class ASTParse extends SimpleNode {
  public ASTParse(int id) {
    super(id);
  }

  public ASTParse(FTCLParser p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    return visitor.visit(this, data);
  }

}
