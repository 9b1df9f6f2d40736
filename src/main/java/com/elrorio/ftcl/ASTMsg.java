package com.elrorio.ftcl;

/**
 * Node carrying one message string for its statement.
 */
public class ASTMsg extends SimpleNode {
  /**
   * Null until setMessage is called.
   */
  private String message;
  public ASTMsg(int i) {
    super(i);
  }

  public ASTMsg(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * @see com.elrorio.ftcl.SimpleNode#jjtAccept(com.elrorio.ftcl.FTCLParserVisitor, java.lang.Object)
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    // Dispatches to the visitor overload for ASTMsg.
    return visitor.visit(this, data);
  }
  /**
   * Returns the message.
   * @return String
   */
  public String getMessage() {
    return message;
  }

  /**
   * Sets the message.
   * @param message The message to set
   */
  public void setMessage(String message) {
    this.message = message;
  }

}
