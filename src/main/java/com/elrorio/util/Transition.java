package com.elrorio.util;

/**
 * <p>This class represents a state change for any
 * agent that uses a state driven approach in its
 * implementation.  It acts as a bridge between
 * two different states using a specific StateVisitor. </p>
 *
 * @see TransitionFunction
 * @see TransitionTable
 */
public class Transition {

  /**
   * The first state in the transition.
   */
  public final State from;

  /**
   * The class represented by the input type.
   */
  public final Class inputType;

  /**
   * The second state in the transition.
   */
  public final State to;

  private static final String[] labels;

  // Decodes the obfuscated labels used by toString().
  static {
    String packed = "";
    String[] decoded = new String[3];
    int count = 0;
    int length = 14;
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + length).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 7) {
          case 0:
            key = 119;
            break;
          case 1:
            key = 26;
            break;
          case 2:
            key = 117;
            break;
          case 3:
            key = 36;
            break;
          case 4:
            key = 36;
            break;
          case 5:
            key = 84;
            break;
          default:
            key = 59;
            break;
        }
        chars[i] = (char) (chars[i] ^ (122 ^ key));
      }
      decoded[count++] = new String(chars).intern();
      if ((offset += length) < packed.length()) {
        length = packed.charAt(offset);
      } else {
        break;
      }
    }
    labels = decoded;
  }

  /**
   * Constructs a new transition from start to end states
   * given the specified input type.
   *
   * @param from      The first state in the translation operation
   *                  being represented by this transition.
   * @param visitor   The class representing the input to cause
   *                  the translation to occur.
   * @param to        The second state in the translation operation
   *                  being represented by this transition.
   */
  public Transition(State from, Class visitor, State to) {

    this.from      = from;
    this.inputType = visitor;
    this.to        = to;
  }

  /**
   * Represents this transition as a string in a human
   * readable format.
   *
   * @return A string containing a representation of this transition.
   */
  @Override
  public String toString() {
    return labels[1] + from + labels[2] + inputType + labels[0] + to + '}';
  }
}
