package com.elrorio.ftpapplet;

public class LabeledOption {
    private String label;
    private boolean selected;

    public LabeledOption(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
