package com.elrorio.ftcl;

/**
 * Node holding one command string, stored exactly as it is set.
 */
public class ASTExecLocal extends SimpleNode {
  /**
   * Null until setCommand is called.
   */
  private String command;

  public ASTExecLocal(int i) {
    super(i);
  }

  public ASTExecLocal(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * @see com.elrorio.ftcl.SimpleNode#jjtAccept(com.elrorio.ftcl.FTCLParserVisitor, java.lang.Object)
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    // Dispatches to the visitor overload for ASTExecLocal.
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
