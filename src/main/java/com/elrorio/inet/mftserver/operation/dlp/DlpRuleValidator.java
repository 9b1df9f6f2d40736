package com.elrorio.inet.mftserver.operation.dlp;

import com.elrorio.inet.mft.DlpRule;

public class DlpRuleValidator {

    public static boolean isValidRule(DlpRule dlpRule) {
        return dlpRule != null && isValidName(dlpRule.getName()) && isValidExpression(dlpRule.getExpression());
    }

    public static boolean isValidName(String ruleName) {
        return ruleName != null && !ruleName.isEmpty() && ruleName.length() <= 255;
    }
    
    private static boolean isValidExpression(String expression) {
        return expression != null && !expression.isEmpty();
    }

    private DlpRuleValidator() {
        /*no-op*/
    }

}
