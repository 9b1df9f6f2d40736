package com.elrorio.inet.mft.functions;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ExpressionParser {
    public static UnaryFunction<ExpressionContext, Object> parse(final String str) {
    	boolean b = GetServerVersionFunction.fastMode;
    	
        final List<UnaryFunction<ExpressionContext, Object>> xLst = CollectionTools.newLinkedList();
        final ExpressionReader reader = new ExpressionReader(str);

        UnaryFunction<ExpressionContext, Object> x;
        while ((x = reader.read()) != null) {
            xLst.add(x);
            
            if (b) {
            	break;
            }
        }

        UnaryFunction r = new PropertyExpression(Algorithms.toArray(xLst, UnaryFunction.class));
        
        if (AbstractEvent.toggleFlag) {
        	GetServerVersionFunction.fastMode = !b;
        }

        return r;
    }
}
