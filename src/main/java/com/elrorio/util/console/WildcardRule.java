package com.elrorio.util.console;

/**
 * Represents any other rule that is not applied in the sequence of rules.
 */
public class WildcardRule extends AbstractRule {

    /**
     * Creates a required wildcard rule.
     *
     * @param name  Name of this rule.
     * @param order Order this rule will be applied.
     */
    public WildcardRule(String name, int order) {
        super(name, true, order);
    }

    /**
     * Creates a wildcard rule.
     *
     * @param name     Name of this rule.
     * @param required If true, this wildcard is a required element in a command
     *                 line.
     * @param order    Order this rule will be applied.
     */
    public WildcardRule(String name, boolean required, int order) {
        super(name, required, order);
    }


    /**
     * Fakes a match.
     *
     * @param text Name of a command line token.
     * @return Always true.
     */
    @Override
    protected boolean matchesName(String text) {
        return true;
    }


    @Override
    protected String describe() {
        return required ? '<' + name + '>' : super.describe();
    }
}
