package com.elrorio.inet;

public final class OptionSet {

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


    public OptionSet() {
    }

    public OptionSet(OptionSet os) {
        this.option1 = os.option1;
        this.option2 = os.option2;
        this.option3 = os.option3;
        this.option4 = os.option4;
        this.option5 = os.option5;
        this.option6 = os.option6;
        this.option7 = os.option7;
        this.option8 = os.option8;
        this.option9 = os.option9;
        this.option10 = os.option10;
    }

    public boolean getOption1() {
        return this.option1;
    }

    public void setOption1(boolean value) {
        this.option1 = value;
    }

    public boolean getOption2() {
        return this.option2;
    }

    public void setOption2(boolean value) {
        this.option2 = value;
    }

    public boolean getOption3() {
        return this.option3;
    }

    public void setOption3(boolean value) {
        this.option3 = value;
    }

    public boolean getOption4() {
        return this.option4;
    }

    public void setOption4(boolean value) {
        this.option4 = value;
    }

    public boolean getOption5() {
        return this.option5;
    }

    public void setOption5(boolean value) {
        this.option5 = value;
    }

    public boolean getOption6() {
        return this.option6;
    }

    public void setOption6(boolean value) {
        this.option6 = value;
    }

    public boolean getOption7() {
        return this.option7;
    }

    public void setOption7(boolean value) {
        this.option7 = value;
    }

    public boolean getOption8() {
        return this.option8;
    }

    public void setOption8(boolean value) {
        this.option8 = value;
    }

    public boolean getOption9() {
        return this.option9;
    }

    public void setOption9(boolean value) {
        this.option9 = value;
    }

    public boolean getOption10() {
        return this.option10;
    }

    public void setOption10(boolean value) {
        this.option10 = value;
    }
}
