/*
 * Parse-tree node storing one filter string; jjtAccept routes to the visitor's ASTMultiUpload
 * overload, where getFilter exposes the stored value.
 */
package com.elrorio.ftcl;

public class ASTMultiUpload extends SimpleNode
{
    /**
     * Null until setFilter is called.
     */
    private String filter;
    public ASTMultiUpload(int id) {
        super(id);
    }

    public ASTMultiUpload(FTCLParser p, int id) {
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
