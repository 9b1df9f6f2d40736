package com.elrorio.inet;

import java.util.EventListener;

public interface NetworkEventListener extends EventListener {
  void onEventOne(EventOne event);
  void onEventTwo(EventTwo event);
  void onEventThree(EventThree event);
  void onEventFour(EventFour event);
}
