package com.elrorio.inet.filetransfer;

import com.elrorio.util.AbstractContext;
import com.elrorio.util.ContextSource;

public class ContextBase extends AbstractContext {
  public ContextBase(ContextSource source) {
    super(source);
  }
}
