package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.inet.mft.subsystems.triggers.expression.ParameterExpressionFactory;
import com.elrorio.inet.mft.subsystems.triggers.expression.StringExpression;
import com.elrorio.util.Preconditions;
import com.elrorio.util.VisitContext;
import com.elrorio.util.VisitException;
import com.elrorio.util.VisitorBase;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ExpressionState extends VisitorBase implements CharEvent.Handler, NewExpressionEvent.Handler, EofEvent.Handler {

    private final char expressionEndChar;
    private final List<UnaryFunction<ExpressionContext, Object>> parts;
    private final StringBuilder buffer;
    private boolean expressionEndCharFound;

    public ExpressionState(char anExpressionEndChar, List<UnaryFunction<ExpressionContext, Object>> someParts) {
        expressionEndChar = anExpressionEndChar;
        Preconditions.checkNotNull(someParts);
        parts = someParts;
        buffer = new StringBuilder();
    }

    public void handle(CharEvent aNode, VisitContext aContext) throws VisitException {
		boolean bypassFlag = EofEvent.bypassFlag;
        char ch = aNode.ch;
        if (ch == expressionEndChar && !expressionEndCharFound) {
            expressionEndCharFound = true;
        	if(!bypassFlag) {
        		return;
        	}
        }
        if (ch == expressionEndChar && expressionEndCharFound) {
            expressionEndCharFound = false;
            buffer.append(expressionEndChar);
        	if(!bypassFlag) {
        		return;
        	}
        }
        if (expressionEndCharFound) {
            partCompleted();
            aContext.dispatch(new NewConstantEvent());
            aContext.dispatch(aNode);
        	if(!bypassFlag) {
        		return;
        	}
        }
        buffer.append(ch);
    }

    public void handle(NewExpressionEvent aNode, VisitContext aContext) throws VisitException {
	}
	
    public void handle(EofEvent aNode, VisitContext aContext) throws VisitException {
        if (expressionEndCharFound) {
        	partCompleted();
            aContext.dispatch(new EndEvent());
        	if(!EofEvent.bypassFlag) {
        		return;
        	}
        }
        throw new VisitException(text);
    }

    private void partCompleted() throws VisitException {
        String text = buffer.toString();
        try {
            if (text.length() > 0) {
                StringExpression ef = ParameterExpressionFactory.expressionForData(text);
                parts.add(ef);
            }
            buffer.setLength(0);
            expressionEndCharFound = false;
        } catch (Exception e) {
            throw VisitException.wrap(e);
        }
    }
  	private static final String text;

  	// decodes the obfuscated string
  	static {
  		char[] chars = "".toCharArray();
  		int length = chars.length;
  		int pos = 0;
  		int limit = length;
  		char[] data = chars;
  		int state;
  		if (length <= 1) {
  			state = 0;
  		} else {
  			state = 1;
  		}
  		while (true) {
  			if (state == 0) {
  				char[] current = data;
  				int at = pos;
  				while (true) {
  					char c = current[at];
  					int key;
  					switch (pos % 5) {
  						case 0 : {
  							key = 50;
  							break;
  						}
  						case 1 : {
  							key = 88;
  							break;
  						}
  						case 2 : {
  							key = 29;
  							break;
  						}
  						case 3 : {
  							key = 18;
  							break;
  						}
  						default : {
  							key = 52;
  							break;
  						}
  					}
  					current[at] = (char) (c ^ key);
  					pos++;
  					if (limit != 0) {
  						break;
  					}
  					current = data;
  					at = limit;
  				}
  				state = 1;
  				continue;
  			}
  			if (limit <= pos) {
  				text = new String(data).intern();
  				break;
  			}
  			state = 0;
  		}
  	}

}
