package com.elrorio.ftcl;

/**
 * Parse-tree node holding one directory string, which visitors read through getDirectory.
 */
public class ASTChangeDirectory extends SimpleNode {
  /**
   * Package-private, unlike the other nodes' fields, so same-package code can assign it without
   * the setter. Null until assigned.
   */
  String directory;

  public ASTChangeDirectory(int i) {
    super(i);
  }

  public ASTChangeDirectory(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * Accept the visitor.
   * @param visitor
   * @param data
   * @return Object
   * @throws FTCLException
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
   * Set the directory.
   * @param directory java.lang.String
   */
  public void setDirectory(String directory) {
    this.directory = directory;
  }

}
