package com.elrorio.ftcl;

/**
 * Holds a source path and a destination path. Each is set separately, so one can be null while the
 * other is set.
 */
public class ASTCopyLocalFile extends SimpleNode {
  /**
   * Both fields start null, and the setters store whatever they are given.
   */
  private String sourceFile;
  private String destinationFile;

  public ASTCopyLocalFile(int i) {
    super(i);
  }

  public ASTCopyLocalFile(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * @see com.elrorio.ftcl.SimpleNode#jjtAccept(com.elrorio.ftcl.FTCLParserVisitor, java.lang.Object)
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    // Dispatches to the visitor overload for this node type.
    return visitor.visit(this, data);
  }
  /**
   * Returns the destinationFile.
   * @return String
   */
  public String getDestinationFile() {
    return destinationFile;
  }

  /**
   * Returns the sourceFile.
   * @return String
   */
  public String getSourceFile() {
    return sourceFile;
  }

  /**
   * Sets the destinationFile.
   * @param destinationFile The destinationFile to set
   */
  public void setDestinationFile(String destinationFile) {
    this.destinationFile = destinationFile;
  }

  /**
   * Sets the sourceFile.
   * @param sourceFile The sourceFile to set
   */
  public void setSourceFile(String sourceFile) {
    this.sourceFile = sourceFile;
  }

}
