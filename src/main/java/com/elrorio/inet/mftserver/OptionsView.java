package com.elrorio.inet.mftserver;

interface OptionsView {

    public void setListener(OptionsListener listener);

    public void showUsage();

    public void printError(Throwable error);

    public String getPrimaryValue();

    public String getSecondaryValue();

    public String getTertiaryValue();

    public void showNotice();

    public void showHelp();
}
