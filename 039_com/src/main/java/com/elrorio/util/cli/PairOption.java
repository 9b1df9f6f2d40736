package com.elrorio.util.cli;

import com.elrorio.util.ArgumentIterator;
import com.elrorio.util.Assert;

public class PairOption extends AbstractOption {

  private String parameter;

  private static final String alreadyParsedMessage;

  static {
    char[] array = "".toCharArray();
    int limit = array.length;
    int keyPos = 0;
    int keyBase = '\001';
    do {
      int keySource = array[keyPos];
      array[keyPos] =
          (char)(keySource ^ (keyBase ^
                  (keyPos % 7 == 5 ? '.' : keyPos % 7 == 4 ? '\001' : keyPos % 7 == 0 ? '7' : keyPos % 7 == 1 ? '\n' : keyPos % 7 == 2 ? 'S' : keyPos % 7 == 3 ? '`' : 'n')));
      ++keyPos;
    } while (keyPos < limit);
    alreadyParsedMessage = (new String(array)).intern();
  }

  public PairOption(String name, boolean required, int position) {
    this(name, "", required, position);
  }

  public PairOption(String name, String parameter, boolean required, int position) {
    super(name, required, position);
    Assert.notNull(parameter);
    this.parameter = parameter;
  }

  public String getParameter() {
    return parameter;
  }

  @Override
  protected String getOptionString() {
    return name + ' ' + "" + parameter + "";
  }

  @Override
  protected String optionFound(Argument previous, ArgumentIterator unparsed) {
    super.optionFound(previous, unparsed);
    final Argument argument = (Argument) unparsed.next();
    Assert.isFalse(argument.parsed, alreadyParsedMessage);
    argument.parsed = true;
    return argument.value;
  }
}
