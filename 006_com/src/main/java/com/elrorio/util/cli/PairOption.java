package com.elrorio.util.cli;

import com.elrorio.util.Assert;
import com.elrorio.util.ArgumentCursor;

public class PairOption extends AbstractOption {

    //~ Static fields ------------------------------------------------------------------------------

    // message used when the parameter argument has already been parsed
    private static final String parsedMessage = "";

    //~ Instance fields ----------------------------------------------------------------------------

    private String parameter;

    //~ Constructors -------------------------------------------------------------------------------

    public PairOption(String aName, boolean aRequired, int aPosition) {
        this(aName, "", aRequired, aPosition);
    }

    public PairOption(String aName, String aParameter, boolean aRequired, int aPosition) {
        super(aName, aRequired, aPosition);
        Assert.notNull(aParameter);
        parameter = aParameter;
    }

    //~ Methods ------------------------------------------------------------------------------------

    public String getParameter() {
        return parameter;
    }

    @Override
    protected String getOptionString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append(" ").append("").append(parameter).append("");
        return sb.toString();
    }

    @Override
    protected String optionFound(Argument aFound, ArgumentCursor aCursor) {
        super.optionFound(aFound, aCursor);
        Argument argument = (Argument) aCursor.next();
        Assert.isFalse(argument.parsed, parsedMessage);
        argument.parsed = true;
        return argument.value;
    }

}
