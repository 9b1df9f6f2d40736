package com.elrorio.inet;

public interface EventHandler extends Tagged {

  public void handle(ValueRange range);

}
