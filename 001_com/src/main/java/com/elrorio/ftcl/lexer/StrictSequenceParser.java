package com.elrorio.ftcl.lexer;

import com.elrorio.util.Guard;
import com.elrorio.util.fsm.EventSink;
import com.elrorio.util.fsm.State;
import com.elrorio.util.fsm.StateMachineException;

import java.util.List;

public class StrictSequenceParser extends State implements
        CharHandler, VariableStartHandler, SeparatorHandler, TextHandler, EndHandler {

    private final char delimiter;
    private final List<Expression2> nodes;
    private final StringBuilder buffer;
    private static final String[] messages;
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunk = '2';
        int position = -1;
        while (true) {
            position++;
            char[] data = encoded.substring(position, position + chunk).toCharArray();
            for (int j = 0; j < data.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 120;
                        break;
                    case 4:
                        key = 93;
                        break;
                    case 5:
                        key = 38;
                        break;
                    default:
                        key = 63;
                        break;
                }
                data[j] = (char) (data[j] ^ (4 ^ key));
            }
            decoded[index++] = new String(data).intern();
            if ((position += chunk) < length) {
                chunk = encoded.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }

  public StrictSequenceParser(char delimiter, List<Expression2> nodes) {
    this.delimiter = delimiter;
    Guard.notNull(nodes);
    this.nodes = nodes;
    buffer = new StringBuilder();
  }
  
  @Override
  public void consumeChar(CharToken token, EventSink output) throws StateMachineException {
    // the delimiter resets the matchers and is dispatched again
    int depth = Expression2.getDepth();
    char value = token.value;
    if (depth == 0 && value == delimiter) {
      output.fire(new ResetToken());
      output.fire(token);
      return;
    }
    buffer.append(value);
  }

  @Override
  public void visitStart(VariableStartToken token, EventSink output) throws StateMachineException {
    // ignore
  }
  
  @Override
  public void handleSeparator(SeparatorToken separator, EventSink output) throws StateMachineException {
    flushBuffer();
    output.fire(new VariableEndToken());
  }
  
  @Override
  public void handleText(StringToken text, EventSink output) throws StateMachineException {
    buffer.append(text.value);
  }
  
  @Override
  public void handleEnd(EndToken end, EventSink output) throws StateMachineException {
    throw new StateMachineException(messages[0]);
  }
  
  private void flushBuffer() throws StateMachineException {
    String text = buffer.toString();
    if (text.length() == 0) {
      throw new StateMachineException(messages[1]);
    }
    VariableNode node = new VariableNode(text);
    nodes.add(node);
    buffer.setLength(0);
  }
}
