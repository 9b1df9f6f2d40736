/*
 * Option followed by a value. When the name matches, the argument after it is consumed too, and
 * that argument, not the name, is returned as the option's value.
 */
package com.elrorio.util.cli;

import com.elrorio.util.Assert;
import com.elrorio.util.ListIterator;

public class PairOption extends AbstractOption
{
    private String parameter;

    public PairOption(String name, boolean required, int position)
    {
        this(name, "", required, position);
    }

    public PairOption(String name, String parameter, boolean required, int position)
    {
        super(name, required, position);
        Assert.notNull(parameter);

        this.parameter = parameter;
    }

//-----------------------------------------< Accessors >------------------------------------------------------------//

    public String getParameter() {
        return parameter;
    }

//-----------------------------------------< Helpers >--------------------------------------------------------------//

    protected String getOptionString()
    {
        return new StringBuffer()
                .append(name)
                .append(" ").append(OPEN_PARAMETER_BRACE).append(parameter).append(CLOSE_PARAMETER_BRACE).toString();
    }

    protected String optionFound(Argument arg, ListIterator iterator)
    {
        super.optionFound(arg, iterator);
        // Takes the argument right after the matched name. If another option already consumed it,
        // the assertion fails.
        Argument value = (Argument) iterator.next();
        Assert.isFalse(value.isParsed(), "missing option value");

        value.setParsed(true);
        return value.getValue();
    }

}
