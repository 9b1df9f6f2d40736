package com.elrorio.inet.ssh.protocol.messages;

import com.elrorio.util.net.channel.Sender;

public abstract class Message<
  H extends Message.HandlerBase
  > {

  private static String[] stringTable;
  public int number;


  abstract public Class handlerClass();


  abstract public void accept(H handler, Sender<Message> responseSender);
    

  public static void setStringTable(String[] _stringTable) {
    stringTable = _stringTable;
  }


  public static String[] getStringTable() {
    return stringTable;
  }

  static {

    if (getStringTable() == null) {
      setStringTable(new String[4]);
    }
  }


  public interface HandlerBase {
  }
}
