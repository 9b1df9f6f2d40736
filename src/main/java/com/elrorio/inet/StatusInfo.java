package com.elrorio.inet;

public class StatusInfo {
    private boolean enabled = false;
    private String message = null;

    public StatusInfo() {
    }

    public StatusInfo(boolean bl, String string) {
        this.enabled = bl;
        this.message = string;
    }

    public void setEnabled(boolean bl) {
        this.enabled = bl;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setMessage(String string) {
        this.message = string;
    }

    public String getMessage() {
        return this.message;
    }
}
