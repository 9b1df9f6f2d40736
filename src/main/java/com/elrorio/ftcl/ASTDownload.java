package com.elrorio.ftcl;

/**
 * Node carrying a single file string for its statement.
 */
public class ASTDownload extends SimpleNode {
   /**
    * Null until setFile is called.
    */
   private String file;

  public ASTDownload(int i) {
    super(i);
  }

  public ASTDownload(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * @see com.elrorio.ftcl.SimpleNode#jjtAccept(com.elrorio.ftcl.FTCLParserVisitor, java.lang.Object)
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    // Dispatches to the visitor overload for ASTDownload.
    return visitor.visit(this, data);
  }
  /**
   * Returns the file.
   * @return String
   */
  public String getFile() {
    return file;
  }

  /**
   * Sets the file.
   * @param file The file to set
   */
  public void setFile(String file) {
    this.file = file;
  }

}
