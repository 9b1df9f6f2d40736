package com.elrorio.ftcl.lexer;

import com.elrorio.util.Guard;
import com.elrorio.util.fsm.EventSink;
import com.elrorio.util.fsm.State;
import com.elrorio.util.fsm.StateMachineException;

import java.util.List;

public class SequenceParser extends State
    implements CharHandler, VariableEndHandler, SeparatorHandler, TextHandler, EndHandler {

  private final char delimiter;
  private final List<Expression2> nodes;
  private final StringBuilder buffer;

  public SequenceParser(char delimiter, List<Expression2> nodes) {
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
  public void visitEof(VariableEndToken eof, EventSink output)
      throws StateMachineException {
    // ignore
  }

  @Override
  public void handleSeparator(SeparatorToken separator, EventSink output)
      throws StateMachineException {
    flushBuffer();
    output.fire(new VariableStartToken());
  }

  @Override
  public void handleText(StringToken text, EventSink output)
      throws StateMachineException {
    buffer.append(text.value);
  }

  @Override
  public void handleEnd(EndToken end, EventSink output)
      throws StateMachineException {
    flushBuffer();
    output.fire(new CompletedToken());
  }

  private void flushBuffer() {
    // buffered text, if any, becomes a literal node
    int check = Expression2.checkDepth();
    String text = buffer.toString();
    if (check == 0) {
      return;
    }
    if (text.length() > 0) {
      LiteralNode node = new LiteralNode(text);
      nodes.add(node);
    }
    buffer.setLength(0);
  }
}
