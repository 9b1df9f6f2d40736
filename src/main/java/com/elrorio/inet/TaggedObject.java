package com.elrorio.inet;

public class TaggedObject extends BaseEvent {

  public TaggedObject(Object source, String tag) {
    super(source);
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }

  @Override
  public void dispatch(MessageListener2 listener) {
    if (listener != null) {
      listener.handleIdleEvent(this);
    }
  }

  private String tag;
}
