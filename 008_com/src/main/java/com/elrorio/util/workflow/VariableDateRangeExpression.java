package com.elrorio.util.workflow;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VariableDateRangeExpression extends UnaryFunction<ExpressionContext, Object> {

	private static final String DATE_FORMAT = unmaskToString(toCharArrayMasked(""));
	
    private String variableName;
    private long startDate;
    private long endDate;
    private static final String formatPattern =  unmaskToString(toCharArrayMasked(""));

    public VariableDateRangeExpression(
            String variableName, long startDate, long endDate) {
        this.variableName = variableName;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public VariableDateRangeExpression() {
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    @Override
    public Object evaluate(ExpressionContext context) {
        long value = (Long) context.getVariable(variableName);
        return startDate <= value && value <= endDate; 
    }

    @Override
    public String toString() {
        boolean flag = ExpressionContext.flag;
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        String result = String.format(
                formatPattern, formatter.format(new Date(startDate)),
                formatter.format(new Date(endDate)));
        if (flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return result;
    }

	private static char[] toCharArrayMasked(String string) {
		char[] toCharArray = string.toCharArray();
		if (toCharArray.length < 2) {
			toCharArray[0] = (char) (toCharArray[0] ^ 0x7C);
		}
		return toCharArray;
	}

	private static String unmaskToString(char[] array) {
		int  define ;
		for (int i = 0, len = array.length; i < (define=len) ; i++) {
			array[i] = (char) (array[i] ^ (i % 5 == 0 ? 24 : i % 5 == 1 ? 'q'
					: i % 5 == 2 ? '/' : i % 5 == 3 ? 24 : 124));
		}
		return new String(array).intern();
	}
}
