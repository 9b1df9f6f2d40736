/*
 * Parse-tree node holding one filter string; jjtAccept dispatches to the visitor's
 * ASTMultiDownload overload, which can read it through getFilter.
 */
package com.elrorio.ftcl;

public class ASTMultiDownload extends SimpleNode
{
    /**
     * Null until setFilter runs.
     */
    private String filter;
    public ASTMultiDownload(int id) {
        super(id);
    }

    public ASTMultiDownload(FTCLParser p, int id) {
        super(p, id);
    }

     public Object jjtAccept(FTCLParserVisitor visitor, Object data) throws FTCLException
     {
        return visitor.visit(this, data);
    }

    public String getFilter()
    {
        return filter;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }
	
}
