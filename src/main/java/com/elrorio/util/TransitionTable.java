package com.elrorio.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>This class implements the {@link TransitionFunction}
 * interface by maintaining a lookup table for all state
 * changes that need to occur.</p>
 *
 * @see TransitionFunction
 */
public class TransitionTable implements TransitionFunction {

  private final Map<Integer, State> transitions = new HashMap<>();
  private static final String prefix;

  // Decodes the obfuscated prefix used by toString().
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 88;
          break;
        case 1:
          key = 109;
          break;
        case 2:
          key = 31;
          break;
        case 3:
          key = 29;
          break;
        case 4:
          key = 60;
          break;
        case 5:
          key = 37;
          break;
        default:
          key = 52;
          break;
      }
      chars[i] = (char) (chars[i] ^ (57 ^ key));
    }
    prefix = new String(chars).intern();
  }

  /**
   * Sole constructor.
   *
   * @param transitions  The collection of transitions to be added
   *                     to the table.
   */
  public TransitionTable(Collection<Transition> transitions) {
    addTransitions(transitions);
  }

  /**
   * Creates a new <code>TransitionTable</code>.
   *
   * @param transitions The transitions to be added
   *                    to the table.
   */
  public TransitionTable(Transition... transitions) {
    this(Arrays.asList(transitions));
  }

  @Override
  public State transition(State start, StateVisitor action) throws InvalidTransitionException {
    Integer key = transitionKey(start, action);
    State   end = transitions.get(key);

    checkTransitionExists(start, action, end);
    return end;
  }

  @Override
  public String    toString() {
    return prefix + transitions + '}';
  }

  private void addTransitions(Collection<Transition> transitions) {
    for (Iterator<Transition> parser = transitions.iterator(); parser.hasNext();) {
      Transition transition = parser.next();
      Integer    key        = hashKey(transition.from, transition.inputType);

      this.transitions.put(key, transition.to);
    }
  }

  private Integer transitionKey(State start, StateVisitor action) {
    return hashKey(start, action.getClass());
  }

  private Integer hashKey(State state, Class actionClass) {
    return 31 * state.hashCode() + actionClass.hashCode();
  }

  private void checkTransitionExists(State start, StateVisitor action, State end) throws InvalidTransitionException {
    if (end == null) {
      throw new InvalidTransitionException(start, action);
    }
  }
}
