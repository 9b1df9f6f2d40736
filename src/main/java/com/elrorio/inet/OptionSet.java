package com.elrorio.inet;

public final class OptionSet {

    private boolean firstOption;
    private boolean secondOption;
    private boolean thirdOption;
    private boolean fourthOption;
    private boolean fifthOption;
    private boolean sixthOption;
    private boolean seventhOption;
    private boolean eighthOption;
    private boolean ninthOption;
    private boolean tenthOption;

    public OptionSet() {
    }

    public OptionSet(OptionSet optionSet) {
        firstOption = optionSet.firstOption;
        secondOption = optionSet.secondOption;
        thirdOption = optionSet.thirdOption;
        fourthOption = optionSet.fourthOption;
        fifthOption = optionSet.fifthOption;
        sixthOption = optionSet.sixthOption;
        seventhOption = optionSet.seventhOption;
        eighthOption = optionSet.eighthOption;
        ninthOption = optionSet.ninthOption;
        tenthOption = optionSet.tenthOption;
    }

    public boolean getFirstOption() {
        return firstOption;
    }

    public void setFirstOption(boolean value) {
        this.firstOption = value;
    }

    public boolean getSecondOption() {
        return secondOption;
    }

    public void setSecondOption(boolean value) {
        this.secondOption = value;
    }

    public boolean getThirdOption() {
        return thirdOption;
    }

    public void setThirdOption(boolean value) {
        this.thirdOption = value;
    }

    public boolean getFourthOption() {
        return fourthOption;
    }

    public void setFourthOption(boolean value) {
        this.fourthOption = value;
    }

    public boolean getFifthOption() {
        return fifthOption;
    }

    public void setFifthOption(boolean value) {
        this.fifthOption = value;
    }

    public boolean getSixthOption() {
        return sixthOption;
    }

    public void setSixthOption(boolean value) {
        this.sixthOption = value;
    }

    public boolean getSeventhOption() {
        return seventhOption;
    }

    public void setSeventhOption(boolean value) {
        this.seventhOption = value;
    }

    public boolean getEighthOption() {
        return eighthOption;
    }

    public void setEighthOption(boolean value) {
        this.eighthOption = value;
    }

    public boolean getNinthOption() {
        return ninthOption;
    }

    public void setNinthOption(boolean value) {
        this.ninthOption = value;
    }

    public boolean getTenthOption() {
        return tenthOption;
    }

    public void setTenthOption(boolean value) {
        this.tenthOption = value;
    }
}
