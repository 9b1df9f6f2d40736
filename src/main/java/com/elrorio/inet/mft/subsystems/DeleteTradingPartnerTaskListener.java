package com.elrorio.inet.mft.subsystems;

public abstract interface DeleteTradingPartnerTaskListener
{
  public abstract void onFailure(DeleteTradingPartnerTask task, String message);
  
  public abstract void onComplete(DeleteTradingPartnerTask task);
}
