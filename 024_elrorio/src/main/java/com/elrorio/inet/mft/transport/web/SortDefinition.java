package com.elrorio.inet.mft.transport.web;

import com.elrorio.util.event.AbstractEvent;

public abstract interface SortDefinition { public abstract String getProperty();
  public abstract boolean isIgnoreCase(); public abstract boolean isAscending();

  public static class Mutable
    implements SortDefinition
  {
    private String property;
    private boolean ignoreCase;
    private boolean ascending;

    public Mutable(String property, boolean ignoreCase, boolean ascending)
    {
      boolean toggle = WebSessionParameters.toggleFlag;
      setProperty(property);
      setIgnoreCase(ignoreCase);
      setAscending(ascending);
      if (AbstractEvent.toggleFlag) WebSessionParameters.toggleFlag = (!toggle);
    }

    public String getProperty()
    {
      return this.property;
    }

    public void setProperty(String property) {
      this.property = (property != null ? property : "");
    }

    public boolean isIgnoreCase() {
      return this.ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
      this.ignoreCase = ignoreCase;
    }

    public void setAscending(boolean ascending) {
      this.ascending = ascending;
    }

    public boolean isAscending() {
      return this.ascending;
    }
  }
}
