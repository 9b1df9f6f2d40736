package com.elrorio.ftcl;

/**
 * Parse-tree node carrying one command string as text.
 */
public class ASTCmd extends SimpleNode {
  /**
   * Null until setCommand runs. The node stores it unchanged.
   */
  private String command;
  public ASTCmd(int i) {
    super(i);
  }

  public ASTCmd(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * @see com.elrorio.ftcl.SimpleNode#jjtAccept(com.elrorio.ftcl.FTCLParserVisitor, java.lang.Object)
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    // Dispatches to the visitor overload that takes ASTCmd.
    return visitor.visit(this, data);
  }

  /**
   * Returns the command.
   * @return String
   */
  public String getCommand() {
    return command;
  }

  /**
   * Sets the command.
   * @param command The command to set
   */
  public void setCommand(String command) {
    this.command = command;
  }

}
