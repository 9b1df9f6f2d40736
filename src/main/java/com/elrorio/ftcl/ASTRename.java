package com.elrorio.ftcl;

/**
 * Holds a source and a destination name. Each has its own setter, so either may still be null.
 */
public class ASTRename extends SimpleNode {
   /**
    * Both fields start null.
    */
   private String source;
   private String dest;
  public ASTRename(int i) {
    super(i);
  }

  public ASTRename(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * Accept the visitor.
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    // Dispatches to the visitor overload for this node type and returns its result.
    return visitor.visit(this, data);
  }
  /**
   * Returns the dest.
   * @return String
   */
  public String getDest() {
    return dest;
  }

  /**
   * Returns the source.
   * @return String
   */
  public String getSource() {
    return source;
  }

  /**
   * Sets the dest.
   * @param dest The dest to set
   */
  public void setDest(String dest) {
    this.dest = dest;
  }

  /**
   * Sets the source.
   * @param source The source to set
   */
  public void setSource(String source) {
    this.source = source;
  }

}
