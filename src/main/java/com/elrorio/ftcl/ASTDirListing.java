package com.elrorio.ftcl;

/**
 * Node carrying an optional filter string for a listing.
 */
public class ASTDirListing extends SimpleNode {
  /**
   * Null when setFilter is never called, so readers must allow for no filter.
   */
  private String filter;
  public ASTDirListing(int i) {
    super(i);
  }

  public ASTDirListing(FTCLParser p, int i) {
    super(p, i);
  }

  /**
   * @see com.elrorio.ftcl.SimpleNode#jjtAccept(com.elrorio.ftcl.FTCLParserVisitor, java.lang.Object)
   */
  public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException {
    // Dispatches to the visitor overload for ASTDirListing.
    return visitor.visit(this, data);
  }
  /**
   * Returns the filter.
   * @return String
   */
  public String getFilter() {
    return filter;
  }

  /**
   * Sets the filter.
   * @param filter The filter to set
   */
  public void setFilter(String filter) {
    this.filter = filter;
  }

}
