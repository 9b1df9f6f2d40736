package com.elrorio.util.cli;

import com.elrorio.util.Assert;
import com.elrorio.util.ListCursor;

public class PairOption extends AbstractOption {

    private String parameter;
    private static final String MESSAGE;

    // Decodes the packed string constant
    static {
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            int key;
            switch (j % 7) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 68;
                    break;
                case 4:
                    key = 65;
                    break;
                case 5:
                    key = 49;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (38 ^ key));
            j++;
        } while (j < chars.length);
        MESSAGE = new String(chars).intern();
    }

    public PairOption(String name, boolean required, int mnemonic) {
        this(name, "", required, mnemonic);
    }

    public PairOption(String name, String parameter, boolean required, int mnemonic) {
        super(name, required, mnemonic);
        Assert.notNull(parameter);
        this.parameter = parameter;
    }

    public String getParameter() {
        return parameter;
    }

    protected String getOptionString() {
        StringBuilder result = new StringBuilder();
        result.append(name);
        result.append(" ");
        result.append("");
        result.append(parameter);
        result.append("");
        return result.toString();

    }

    protected String optionFound(Argument option, ListCursor arguments) {
        super.optionFound(option, arguments);
        Argument parameter = (Argument) arguments.next();
        Assert.isFalse(parameter.parsed, MESSAGE);
        parameter.parsed = true;
        return parameter.value;
    }

}
