package com.elrorio.inet.mftserver;

public interface OptionsListener {
    
    public void onHelpRequested(OptionsView view);
    
    public void onOptionsParsed(OptionsView view);
    
    public void onOptionsRejected(OptionsView view);
    
}
