package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Preconditions;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.VariableDateRangeExpression;
import com.elrorio.util.workflow.VariableExpression;
import com.elrorio.util.workflow.operators.BooleanAndOperator;

public class LogSearchFilterBuilder {

    private static final UnaryFunction<ExpressionContext, Object> ALWAYS_TRUE = new ConstantExpression(true);

    private LogSearchPanel criteria;

    private UnaryFunction<ExpressionContext, Object> dateRangeFilter;
    private UnaryFunction<ExpressionContext, Object> textFilter;
    private UnaryFunction<ExpressionContext, Object> codeFilter;
    private UnaryFunction<ExpressionContext, Object> eventFilter;
    private UnaryFunction<ExpressionContext, Object> priorityFilter;
    private UnaryFunction<ExpressionContext, Object> sourceFilter;
    private UnaryFunction<ExpressionContext, Object> targetFilter;
    private UnaryFunction<ExpressionContext, Object> statusFilter;
    private UnaryFunction<ExpressionContext, Object> resultFilter;
    private UnaryFunction<ExpressionContext, Object> lengthFilter;
    private UnaryFunction<ExpressionContext, Object> sizeFilter;
    private UnaryFunction<ExpressionContext, Object> durationFilter;

    private UnaryFunction<ExpressionContext, Object> combinedFilter;

    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] table = new String[12];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        outer: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 97;
                                break;
                            case 1:
                                key = 70;
                                break;
                            case 2:
                                key = 61;
                                break;
                            case 3:
                                key = 35;
                                break;
                            default:
                                key = 92;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int at = limit;
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = table;
                            index = 5;
                            encoded = "";
                            nextState = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = table;
                            index = 6;
                            encoded = "";
                            nextState = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = table;
                            index = 7;
                            encoded = "";
                            nextState = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = table;
                            index = 8;
                            encoded = "";
                            nextState = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            target = table;
                            index = 9;
                            encoded = "";
                            nextState = 8;
                            continue outer;
                        case 8:
                            target[index] = value;
                            target = table;
                            index = 10;
                            encoded = "";
                            nextState = 9;
                            continue outer;
                        case 9:
                            target[index] = value;
                            target = table;
                            index = 11;
                            encoded = "";
                            nextState = 10;
                            continue outer;
                        case 10:
                            target[index] = value;
                            STRINGS = table;
                            break outer;
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }

    public LogSearchFilterBuilder(LogSearchPanel criteria) {
        Preconditions.checkNotNull(criteria);
        this.criteria = criteria;
        this.initDateRangeFilter();
        this.initTextFilter();
        this.initCodeFilter();
        this.initEventFilter();
        this.initPriorityFilter();
        this.initSourceFilter();
        this.initTargetFilter();
        this.initStatusFilter();
        this.initResultFilter();
        this.initLengthFilter();
        this.initSizeFilter();
        this.initDurationFilter();
    }

    public UnaryFunction<ExpressionContext, Object> buildExpression() {
        this.appendFilter(dateRangeFilter);
        this.appendFilter(textFilter);
        this.appendFilter(codeFilter);
        this.appendFilter(eventFilter);
        this.appendFilter(priorityFilter);
        this.appendFilter(sourceFilter);
        this.appendFilter(targetFilter);
        this.appendFilter(statusFilter);
        this.appendFilter(resultFilter);
        this.appendFilter(lengthFilter);
        this.appendFilter(sizeFilter);
        this.appendFilter(durationFilter);

        return combinedFilter != null ? combinedFilter : ALWAYS_TRUE;
    }

    private void initDateRangeFilter() {
        this.dateRangeFilter = criteria.isStartDateEnabled() ? new VariableDateRangeExpression(STRINGS[2], criteria.getStartDate().getTime(), criteria.getEndDate().getTime()) : null;
    }

    private void initTextFilter() {
        this.textFilter = criteria.isSenderEnabled() ? new BinaryExpression(new VariableExpression(STRINGS[3]), criteria.getSenderOperator(), new ConstantExpression(criteria.getSenderValue())) : null;
    }

    private void initCodeFilter() {
        this.codeFilter = criteria.isCountEnabled() ? new BinaryExpression(new VariableExpression(STRINGS[7]), criteria.getCountOperator(), new ConstantExpression(criteria.getCountValue())) : null;
    }

    private void initEventFilter() {
        this.eventFilter = criteria.isRecipientEnabled() ? new BinaryExpression(new VariableExpression(STRINGS[0]), criteria.getRecipientOperator(), new ConstantExpression(criteria.getRecipientValue())) : null;
    }

    private void initPriorityFilter() {
        this.priorityFilter = criteria.isAgeEnabled() ? new BinaryExpression(new VariableExpression(STRINGS[6]), criteria.getAgeOperator(), new ConstantExpression(criteria.getAgeValue())) : null;
    }

    private void initSourceFilter() {
        this.sourceFilter = criteria.isOwnerEnabled() ? new BinaryExpression(new VariableExpression(STRINGS[5]), criteria.getOwnerOperator(), new ConstantExpression(criteria.getOwnerValue())) : null;
    }

    private void initTargetFilter() {
        this.targetFilter = criteria.isGroupEnabled() ? new BinaryExpression(new VariableExpression(STRINGS[11]), criteria.getGroupOperator(), new ConstantExpression(criteria.getGroupValue())) : null;
    }

    private void initStatusFilter() {
        this.statusFilter = criteria.isKeywordEnabled() ? new BinaryExpression(new VariableExpression(STRINGS[9]), criteria.getKeywordOperator(), new ConstantExpression(criteria.getKeywordValue())) : null;
    }

    private void initResultFilter() {
        this.resultFilter = criteria.isSubjectEnabled() ? new BinaryExpression(new VariableExpression(STRINGS[1]), criteria.getSubjectOperator(), new ConstantExpression(criteria.getSubjectValue())) : null;
    }

    private void initLengthFilter() {
        this.lengthFilter = criteria.isBodyEnabled() ? new BinaryExpression(new VariableExpression(STRINGS[8]), criteria.getBodyOperator(), new ConstantExpression(criteria.getBodyValue())) : null;
    }

    private void initSizeFilter() {
        this.sizeFilter = criteria.isMessageSizeEnabled() ? new BinaryExpression(new VariableExpression(STRINGS[4]), criteria.getMessageSizeOperator(), new ConstantExpression(criteria.getMessageSizeBytes())) : null;
    }

    private void initDurationFilter() {
        this.durationFilter = criteria.isAttachmentSizeEnabled() ? new BinaryExpression(new VariableExpression(STRINGS[10]), criteria.getAttachmentSizeOperator(), new ConstantExpression(criteria.getAttachmentSizeBytes())) : null;
    }

    private void appendFilter(UnaryFunction<ExpressionContext, Object> filter) {
        if (filter != null) {
            combinedFilter = combinedFilter != null ? new BinaryExpression(combinedFilter, new BooleanAndOperator(), filter) : filter;
        }
    }

}
