package com.elrorio.util.cli;

import java.util.Arrays;
import java.util.List;

public class MutuallyExclusiveOption extends AbstractOption {

  protected static final String OR_SIGN = "|";

  private List names;

  public MutuallyExclusiveOption(String[] names, boolean required, int position) {
    super(names[0], required, position);
    this.names = Arrays.asList(names);
  }

  public String[] getNames() {
    return (String[])names.toArray(new String[names.size()]);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    if (!super.equals(obj)) return false;

    MutuallyExclusiveOption that = (MutuallyExclusiveOption)obj;
    return names.equals(that.names);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + names.hashCode();
  }

  @Override
  protected boolean found(String name) {
    return names.contains(name);
  }

  @Override
  protected String getOptionString() {
    StringBuffer sb = new StringBuffer();
    boolean silent = Console.isSilent();
    int size = names.size();
    for (int i = 0; i < size; ++i) {
      if (i > 0) {
        sb.append(OR_SIGN);
      }
      sb.append(names.get(i));
      if (silent) { break; }
    }
    return sb.toString();
  }
}
