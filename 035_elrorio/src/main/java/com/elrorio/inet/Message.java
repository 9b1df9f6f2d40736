package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract class Message<H extends MessageHandler>
{
  public int sn;
  private static String[] stringTable;
  
  public abstract Class getHandlerType();
  
  public abstract void accept(H handler, MessageConnection<Message> connection);
  
  public static void setStringTable(String[] table) {
	  stringTable = table;
  }

  public static String[] getStringTable() {
	  return stringTable;
  }

  static {
    if (getStringTable() == null) setStringTable(new String[4]);
  }
}
