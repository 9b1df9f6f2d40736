package com.elrorio.ftcl;

/**
 * Node holding one integer value for its statement.
 */
public class ASTWait extends SimpleNode {
   /**
    * Starts at 0 when setWait is never called; any int is accepted.
    */
   private int wait;

  public ASTWait(int i) {
    super(i);
  }

  public ASTWait(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * @see com.elrorio.ftcl.SimpleNode#jjtAccept(com.elrorio.ftcl.FTCLParserVisitor, java.lang.Object)
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    // Dispatches to the visitor overload for ASTWait.
    return visitor.visit(this, data);
  }
  /**
   * Returns the wait.
   * @return int
   */
  public int getWait() {
    return wait;
  }

  /**
   * Sets the wait.
   * @param wait The wait to set
   */
  public void setWait(int wait) {
    this.wait = wait;
  }

}
