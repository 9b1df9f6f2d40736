package com.elrorio.ftcl;

/**
 * Node carrying a single mode string, stored as given.
 */
public class ASTMode extends SimpleNode {
   /**
    * Null until setMode is called.
    */
   private String mode;

  public ASTMode(int i) {
    super(i);
  }

  public ASTMode(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * @see com.elrorio.ftcl.SimpleNode#jjtAccept(com.elrorio.ftcl.FTCLParserVisitor, java.lang.Object)
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    // Dispatches to the visitor overload for ASTMode.
    return visitor.visit(this, data);
  }
  /**
   * Returns the mode.
   * @return String
   */
  public String getMode() {
    return mode;
  }

  /**
   * Sets the mode.
   * @param mode The mode to set
   */
  public void setMode(String mode) {
    this.mode = mode;
  }

}
