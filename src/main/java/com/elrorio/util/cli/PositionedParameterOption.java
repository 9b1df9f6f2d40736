/*
 * Option that takes whatever unparsed argument sits at its position as its value, since found
 * accepts any word. Required ones print as <name> in usage text, and optional ones as [name].
 */
package com.elrorio.util.cli;

public class PositionedParameterOption extends AbstractOption
{
    public PositionedParameterOption(String name, int position)
    {
        super(name, true, position);
    }

    public PositionedParameterOption(String name, boolean required, int position)
    {
        super(name, required, position);
    }

//----------------------------------------------< Helper >----------------------------------------------------------//

    protected boolean found(String arg) {
        return true;
    }

    protected String getOptionString()
    {
        return required
                ?
               new StringBuffer().append(OPEN_PARAMETER_BRACE)
                .append(name).append(CLOSE_PARAMETER_BRACE).toString()
                :
                super.getOptionString();
    }

}
