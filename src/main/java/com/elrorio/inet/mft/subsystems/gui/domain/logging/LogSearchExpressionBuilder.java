package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.VariableDateRangeExpression;
import com.elrorio.util.workflow.VariableExpression;
import com.elrorio.util.workflow.operators.BooleanAndOperator;

public class LogSearchExpressionBuilder {
    private static final UnaryFunction<ExpressionContext, Object> alwaysTrue;
    private LogFilterPanel settings;
    private UnaryFunction<ExpressionContext, Object> dateRangeFilter;
    private UnaryFunction<ExpressionContext, Object> keywordFilter;
    private UnaryFunction<ExpressionContext, Object> severityFilter;
    private UnaryFunction<ExpressionContext, Object> sourceFilter;
    private UnaryFunction<ExpressionContext, Object> threadFilter;
    private UnaryFunction<ExpressionContext, Object> userFilter;
    private UnaryFunction<ExpressionContext, Object> hostFilter;
    private UnaryFunction<ExpressionContext, Object> portFilter;
    private UnaryFunction<ExpressionContext, Object> protocolFilter;
    private UnaryFunction<ExpressionContext, Object> messageFilter;
    private UnaryFunction<ExpressionContext, Object> sizeFilter;
    private UnaryFunction<ExpressionContext, Object> durationFilter;
    private UnaryFunction<ExpressionContext, Object> combinedFilter;

    private static final String[] fieldNames;

    static {
        alwaysTrue = new ConstantExpression(Boolean.TRUE);

        fieldNames = new String[]{
                xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer("")),
                xorDecode(toCharBuffer("")),
        };
    }

    public LogSearchExpressionBuilder(LogFilterPanel settings) {
        Assert.notNull(settings);
        this.settings = settings;
        addDateRangeFilter();
        addKeywordFilter();
        addSeverityFilter();
        addSourceFilter();
        addThreadFilter();
        addUserFilter();

        addHostFilter();
        addPortFilter();
        addProtocolFilter();
        addMessageFilter();
        addSizeFilter();
        addDurationFilter();
    }

    public UnaryFunction<ExpressionContext, Object> build() {
        appendFilter(dateRangeFilter);

        appendFilter(keywordFilter);
        appendFilter(severityFilter);
        appendFilter(sourceFilter);
        appendFilter(threadFilter);
        appendFilter(userFilter);
        appendFilter(hostFilter);
        appendFilter(portFilter);
        appendFilter(protocolFilter);
        appendFilter(messageFilter);
        appendFilter(sizeFilter);
        appendFilter(durationFilter);

        return combinedFilter != null ? combinedFilter : alwaysTrue;
    }

    private void addDateRangeFilter() {
        if (settings.isDateEnabled()) {
            dateRangeFilter = new VariableDateRangeExpression(
                    fieldNames[7],
                    settings.getStartDate().getTime(),
                    settings.getEndDate().getTime()
            );
        } else {
            dateRangeFilter = null;
        }
    }

    private void addKeywordFilter() {
        if (settings.isTextEnabled()) {
            keywordFilter = new BinaryExpression(
                    new VariableExpression(
                            fieldNames[6]
                    ),
                    settings.getTextOperator(),
                    new ConstantExpression(
                            settings.getTextValue()
                    )
            );
        } else {
            keywordFilter = null;
        }
    }

    private void addSeverityFilter() {
        if (settings.isNumericEnabled()) {
            severityFilter = new BinaryExpression(
                    new VariableExpression(
                            fieldNames[3]
                    ),
                    settings.getNumericOperator(),
                    new ConstantExpression(
                            settings.getPortValue()
                    )
            );
        } else {
            severityFilter = null;
        }
    }

    private void addSourceFilter() {
        if (settings.isPortEnabled()) {
            sourceFilter = new BinaryExpression(
                    new VariableExpression(
                            fieldNames[10]
                    ),
                    settings.getPortOperator(),
                    new ConstantExpression(
                            settings.getHostValue()
                    )
            );
        } else {
            sourceFilter = null;
        }
    }

    private void addThreadFilter() {
        if (settings.isHostEnabled()) {
            threadFilter = new BinaryExpression(
                    new VariableExpression(
                            fieldNames[5]
                    ),
                    settings.getHostOperator(),
                    new ConstantExpression(
                            settings.getPortNumber()
                    )
            );
        } else {
            threadFilter = null;
        }
    }

    private void addUserFilter() {
        if (settings.isPathEnabled()) {
            userFilter = new BinaryExpression(
                    new VariableExpression(
                            fieldNames[2]
                    ),
                    settings.getPathOperator(),
                    new ConstantExpression(
                            settings.getPathValue()
                    )
            );
        } else {
            userFilter = null;
        }
    }

    private void addHostFilter() {
        if (settings.isHeaderEnabled()) {
            hostFilter = new BinaryExpression(
                    new VariableExpression(
                            fieldNames[9]
                    ),
                    settings.getHeaderOperator(),
                    new ConstantExpression(
                            settings.getHeaderValue()
                    )
            );
        } else {
            hostFilter = null;
        }
    }

    private void addPortFilter() {
        if (settings.isUserEnabled()) {
            portFilter = new BinaryExpression(
                    new VariableExpression(
                            fieldNames[1]
                    ),
                    settings.getUserOperator(),
                    new ConstantExpression(
                            settings.getUserValue()
                    )
            );
        } else {
            portFilter = null;
        }
    }

    private void addProtocolFilter() {
        if (settings.isStatusEnabled()) {
            protocolFilter = new BinaryExpression(
                    new VariableExpression(
                            fieldNames[4]
                    ),
                    settings.getStatusOperator(),
                    new ConstantExpression(
                            settings.getStatusValue()
                    )
            );
        } else {
            protocolFilter = null;
        }
    }

    private void addMessageFilter() {
        if (settings.isSizeEnabled()) {
            messageFilter = new BinaryExpression(
                    new VariableExpression(
                            fieldNames[0]
                    ),
                    settings.getSizeOperator(),
                    new ConstantExpression(
                            settings.getSizeValue()
                    )
            );
        } else {
            messageFilter = null;
        }
    }

    private void addSizeFilter() {
        if (settings.isDurationEnabled()) {
            sizeFilter = new BinaryExpression(
                    new VariableExpression(
                            fieldNames[11]
                    ),
                    settings.getDurationOperator(),
                    new ConstantExpression(
                            settings.getDurationMillis()
                    )
            );
        } else {
            sizeFilter = null;
        }
    }

    private void addDurationFilter() {
        if (settings.isAgeEnabled()) {
            durationFilter = new BinaryExpression(
                    new VariableExpression(
                            fieldNames[8]
                    ),
                    settings.getAgeOperator(),
                    new ConstantExpression(
                            settings.getAgeMillis()
                    )
            );
        } else {
            durationFilter = null;
        }
    }

    private void appendFilter(UnaryFunction<ExpressionContext, Object> filter) {
        if (filter != null) {
            combinedFilter = combinedFilter != null
                    ? new BinaryExpression(combinedFilter, new BooleanAndOperator(), filter)
                    : filter;
        }
    }

    private static char[] toCharBuffer(final String text) {
        final char[] charArray;
        final char[] characters = charArray = text.toCharArray();
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= 0x70;
        }
        return characters;
    }

    private static String xorDecode(final char[] buffer) {
        char[] chars = buffer;
        int length;
        for (int i = 0; (length = buffer.length) > i; ++i) {
            final char[] array = chars;
            final int n = i;
            final char c = array[n];
            int n2 = 0;
            switch (i % 5) {
                case 0: {
                    n2 = 119;
                    break;
                }
                case 1: {
                    n2 = 62;
                    break;
                }
                case 2: {
                    n2 = 29;
                    break;
                }
                case 3: {
                    n2 = 29;
                    break;
                }
                default: {
                    n2 = 112;
                    break;
                }
            }
            array[n] = (char)(c ^ n2);
        }
        return new String(chars).intern();
    }

}
