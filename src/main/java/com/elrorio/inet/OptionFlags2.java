package com.elrorio.inet;

final public class OptionFlags2 {
  //~ Instance Variables ////////////////////////////////////////////////////////////////////////////////////////////////

  private boolean option1;
  private boolean option2;
  private boolean option3;
  private boolean option4;
  private boolean option5;
  private boolean option6;
  private boolean option7;
  private boolean option8;
  private boolean option9;
  private boolean option10;

  //~ Constructor ///////////////////////////////////////////////////////////////////////////////////////////////////////

  public OptionFlags2() {
  }

  public OptionFlags2(OptionFlags2 that) {
    option1 = that.option1;
    option2 = that.option2;
    option3 = that.option3;
    option4 = that.option4;
    option5 = that.option5;
    option6 = that.option6;
    option7 = that.option7;
    option8 = that.option8;
    option9 = that.option9;
    option10 = that.option10;
  }

  //~ Public Methods ////////////////////////////////////////////////////////////////////////////////////////////////////

  public boolean getOption1() {
    return option1;
  }

  public void setOption1(boolean v) {
    option1 = v;
  }

  public boolean getOption2() {
    return option2;
  }

  public void setOption2(boolean v) {
    option2 = v;
  }

  public boolean getOption3() {
    return option3;
  }

  public void setOption3(boolean v) {
    option3 = v;
  }

  public boolean getOption4() {
    return option4;
  }

  public void setOption4(boolean v) {
    option4 = v;
  }

  public boolean getOption5() {
    return option5;
  }

  public void setOption5(boolean v) {
    option5 = v;
  }

  public boolean getOption6() {
    return option6;
  }

  public void setOption6(boolean v) {
    option6 = v;
  }

  public boolean getOption7() {
    return option7;
  }

  public void setOption7(boolean v) {
    option7 = v;
  }

  public boolean getOption8() {
    return option8;
  }

  public void setOption8(boolean v) {
    option8 = v;
  }

  public boolean getOption9() {
    return option9;
  }

  public void setOption9(boolean v) {
    option9 = v;
  }

  public boolean getOption10() {
    return option10;
  }

  public void setOption10(boolean v) {
    option10 = v;
  }
}
