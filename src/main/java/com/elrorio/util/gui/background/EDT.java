package com.elrorio.util.gui.background;

import com.elrorio.util.Assert;

public class EDT
{
  private static Provider provider;

  public static EDT.Provider getProvider()
  {
    return provider;
  }

  public static void setProvider(EDT.Provider provider)
  {
    Assert.notNull(provider);
    EDT.provider = provider;
  }

  public static void post(Runnable runnable) {
    provider.post(runnable);
  }

  public static abstract interface Provider
  {
    public abstract void post(Runnable paramRunnable);
  }
}
