package com.elrorio.ftpapplet;

public class FlaggedText {

    private String text = null;
    private boolean enabled = false;

    public FlaggedText(String text, boolean bln) {
        this.text = text;
        enabled = bln;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
