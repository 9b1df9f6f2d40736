package com.elrorio.inet;

public interface CommandHandler extends Tagged {

  void dispatch(ReplyMessage msg);
}
