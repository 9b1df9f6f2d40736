package com.elrorio.ftcl;

/**
 * Parse-tree node holding the local directory string for its statement.
 */
public class ASTChangeLocalDirectory extends SimpleNode {
  /**
   * Null until setDirectory is called.
   */
  private String directory;

  public ASTChangeLocalDirectory(int i) {
    super(i);
  }

  public ASTChangeLocalDirectory(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * @see com.elrorio.ftcl.SimpleNode#jjtAccept(com.elrorio.ftcl.FTCLParserVisitor, java.lang.Object)
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    // Dispatches to the visitor overload for this node type and returns its result.
    return visitor.visit(this, data);
  }
  /**
   * Returns the directory.
   * @return String
   */
  public String getDirectory() {
    return directory;
  }

  /**
   * Sets the directory.
   * @param directory The directory to set
   */
  public void setDirectory(String directory) {
    this.directory = directory;
  }

}
