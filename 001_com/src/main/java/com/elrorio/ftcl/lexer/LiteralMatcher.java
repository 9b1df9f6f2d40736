package com.elrorio.ftcl.lexer;

import com.elrorio.util.Guard;
import com.elrorio.util.fsm.EventSink;
import com.elrorio.util.fsm.State;
import com.elrorio.util.fsm.StateMachineException;

public class LiteralMatcher extends State
    implements ResetHandler, CharHandler, EndHandler {

  private final String literal;
  private int index;

  public LiteralMatcher(String literal) {
    Guard.notNull((Object) literal);
    this.literal = literal;
  }

  @Override
  public void reset(ResetToken token, EventSink output)
      throws StateMachineException {
    index = 0;
  }

  @Override
  public void consumeChar(CharToken token, EventSink output)
      throws StateMachineException {
    // advance while characters match the literal; a complete match emits a separator,
    // a mismatch emits the matched prefix as text and dispatches the character again
    int depth = Expression2.checkDepth();
    int value = token.value;
    int target = literal.charAt(index);
    boolean pushBack = depth != 0 && value != target;
    if (depth != 0 && !pushBack) {
      value = ++index;
      target = literal.length();
    }
    if (!pushBack && value == target) {
      output.fire(new SeparatorToken());
      pushBack = depth == 0;
    }
    if (pushBack) {
      output.fire(new StringToken(literal.substring(0, index)));
      output.fire(token);
    }
    if (Guard.getMode() == 0) {
      ++depth;
      Expression2.setDepth(depth);
    }
  }

  @Override
  public void handleEnd(EndToken end, EventSink output) throws StateMachineException {
    output.fire(new StringToken(literal.substring(0, index)));
  }
}
