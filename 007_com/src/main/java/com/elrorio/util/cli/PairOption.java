package com.elrorio.util.cli;

import com.elrorio.util.ArgumentIterator;
import com.elrorio.util.Assert;

/**
 * Paired command line option (i.e. "-h localhost").
 */
public class PairOption extends AbstractOption {

    private String parameter;

    public PairOption(String name, boolean required, int optionsNumber) {
        this(name, "", required, optionsNumber);
    }

    /**
     * @param name of this paired option.
     * @param parameter string used to display options in a command line.
     */
    public PairOption(String name, String parameter, boolean required, int optionsNumber) {
        super(name, required, optionsNumber);
        Assert.notNull(parameter);
        this.parameter = parameter;
    }

    public String getParameter() {
        return parameter;
    }

    protected String getOptionString() {
        return (name + " " + "" + parameter + "");
    }

    protected String optionFound(Argument optionArgument, ArgumentIterator iterator) {
        super.optionFound(optionArgument, iterator);

        Argument paramArgument = (Argument) iterator.next();
        Assert.isFalse(paramArgument.parsed, alreadyParsedMessage);
        paramArgument.parsed = true;
        return paramArgument.value;
    }

    static private final String alreadyParsedMessage;
    static {
        char[] chars = "".toCharArray();
        for (int m = 0, n1 = chars.length; n1 > m; m++) {
            int key;
            switch (m % 7) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 31;
                    break;
                case 4:
                    key = 92;
                    break;
                case 5:
                    key = 22;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[m] = (char) (chars[m] ^ (122 ^ key));
        }
        alreadyParsedMessage = new String(chars).intern();
    }
}
