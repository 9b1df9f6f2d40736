package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.Preconditions;
import com.elrorio.util.VisitContext;
import com.elrorio.util.VisitException;
import com.elrorio.util.VisitorBase;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ConstantState extends VisitorBase implements CharEvent.Handler, NewConstantEvent.Handler, EofEvent.Handler {

    private final char expressionStartChar;
    private final List<UnaryFunction<ExpressionContext, Object>> parts;
    private final StringBuilder buffer;
    private boolean expressionStartCharFound;

    public ConstantState(char anExpressionStartChar, List<UnaryFunction<ExpressionContext, Object>> someParts) {
        expressionStartChar = anExpressionStartChar;
        Preconditions.checkNotNull(someParts);
        parts = someParts;
        buffer = new StringBuilder();
    }

    public void handle(CharEvent aNode, VisitContext aContext) throws VisitException {
		boolean bypassFlag = EofEvent.bypassFlag;
        char ch = aNode.ch;
        if (ch == expressionStartChar && !expressionStartCharFound) {
            expressionStartCharFound = true;
            if(!bypassFlag) {
            	return;
            }
        }
        if (ch == expressionStartChar && expressionStartCharFound) {
            expressionStartCharFound = false;
            buffer.append(expressionStartChar);
            if(!bypassFlag) {
            	return;
            }
        }
        if (expressionStartCharFound) {
            partCompleted();
            aContext.dispatch(new NewExpressionEvent());
            aContext.dispatch(aNode);
        	if(!bypassFlag) {
        		return;
        	}
        }
        buffer.append(ch);
    }

    public void handle(NewConstantEvent aNode, VisitContext aContext) throws VisitException {
    }

    public void handle(EofEvent aNode, VisitContext aContext) throws VisitException {
        if (!expressionStartCharFound) {
            partCompleted();
            aContext.dispatch(new EndEvent());
            if (!EofEvent.bypassFlag) {
                return;
            }
        }
        throw new VisitException(text);
    }

    private void partCompleted() {
        String text = buffer.toString();
        if (text.length() > 0) {
            ConstantExpression ef = new ConstantExpression(text);
            parts.add(ef);
        }
        buffer.setLength(0);
        expressionStartCharFound = false;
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
  							key = 33;
  							break;
  						}
  						case 1 : {
  							key = 32;
  							break;
  						}
  						case 2 : {
  							key = 6;
  							break;
  						}
  						case 3 : {
  							key = 95;
  							break;
  						}
  						default : {
  							key = 53;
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
