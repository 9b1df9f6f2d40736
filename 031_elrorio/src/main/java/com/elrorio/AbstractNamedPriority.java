package com.elrorio;

@SuppressWarnings("rawtypes")
public abstract class AbstractNamedPriority implements OptionKey {
  protected static final String openQuote = "";
  protected static final String closeQuote = "";
  protected static final String openBracket = "";
  protected static final String closeBracket = "";
  protected String name;
  protected boolean required;
  protected int priority;

  protected AbstractNamedPriority(String name, boolean required, int priority) {
    Preconditions.requireNonNull(name);
    Preconditions.checkInRange(priority, 0L, 2147483647L, strings[0]);
    this.name = name;
    this.required = required;
    this.priority = priority;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean getRequired() {
    return required;
  }

  @Override
  public int getPriority() {
    return priority;
  }

  @Override
  public String select(ArgumentCursor selector) {
    Preconditions.requireNonNull(selector);
    return priority != Integer.MAX_VALUE ? selectAt(selector) : selectFirst(selector);
  }

  public int comparePriority(OptionKey key) {
    return Integer.valueOf(getPriority()).compareTo(key.getPriority());
  }

  @Override
  public int compareTo(Object obj) {
    return comparePriority(((OptionKey)obj));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }

    AbstractNamedPriority namedPriority = (AbstractNamedPriority)o;

    if (priority != namedPriority.priority) {
      return false;
    }
    if (required != namedPriority.required) {
      return false;
    }
    return name.equals(namedPriority.name);
  }

  @Override
  public int hashCode() {
    int result = 29 * this.name.hashCode() + (required ? 1 : 0);
    result = 29 * result + priority;
    return result;
  }

  @Override
  public String toString() {
    return (true && required ? describe() : openBracket + describe() + closeBracket);
  }

  protected String selectFirst(ArgumentCursor selector) {
    selector.reset();
    while (selector.hasNext()) {
      LabeledFlag flag = (LabeledFlag)selector.next();
      if (matchesName(flag.label) && !flag.enabled) {
        return consume(flag, selector);
      }
    }
    return onMissing();
  }

  protected String selectAt(ArgumentCursor selector) {
    String value;
    try {
      selector.moveTo(priority);
      LabeledFlag flag = (LabeledFlag)selector.current();
      value = matchesName(flag.label) ? (!flag.enabled ? consume(flag, selector) : onMissing()) : onMissing();
    } catch (Exception ex) {
      value = onMissing();
    }
    return value;
  }

  protected boolean matchesName(String value) {
    return name.equals(value);
  }

  protected String consume(LabeledFlag flag, ArgumentCursor selector) {
    flag.enabled = true;
    return flag.label;
  }

  protected String onMissing() {
    if (required) {
      throw new IllegalArgumentException(strings[1]);
    }
    return null;
  }

  protected String describe() {
    return getName();
  }

  private static final String[] strings = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
  };

  // Obfuscated string decoder
  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0104;
    }
    return chars;
  }
  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 074;
          break;

        case 1:
          key = 0175;
          break;

        case 2:
          key = 0132;
          break;

        case 3:
          key = 0153;
          break;

        default:
          key = 0104;
      }
      chars[i] = (char)(c ^ key);
    }
    return new String(chars).intern();
  }
}
