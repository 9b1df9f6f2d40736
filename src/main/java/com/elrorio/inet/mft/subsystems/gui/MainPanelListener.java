package com.elrorio.inet.mft.subsystems.gui;

public interface MainPanelListener extends DomainActionListener {

    public abstract void onNew(MainFrame m);

    public abstract void onOpen(MainFrame m);

    public abstract void onSave(MainFrame m);

    public abstract void onSaveAs(MainFrame m);

    public abstract void onClose(MainFrame m);

    public abstract void onExit(MainFrame m);  
    
    public abstract void onCopy(MainFrame m); 
    
    public abstract void onPaste(MainFrame m); 
    
    public abstract void onCut(MainFrame m); 
    
    public abstract void onDelete(MainFrame m); 
    
    public abstract void onSelectAll(MainFrame m);
    
    public abstract void onRefresh(MainFrame m); 
    
    public abstract void onStart(MainFrame m); 
    
    public abstract void onStop(MainFrame m); 

}
