package com.elrorio.inet;

public class ValueEvent2 extends DispatchableEvent {

  public ValueEvent2(Object source, String value) {
    super(source);
    this.value = value;
  }

  public String getValue() {
    return (value);
  }

  @Override
  public void dispatchTo(ClientEventListener adapter) {
    if (adapter != null) {
      adapter.onAbort(this);
    }
  }

  private String value;

}
