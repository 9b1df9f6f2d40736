package com.elrorio.inet.mft.subsystems.gui.vfs;

public interface EntryActionHandler {
    
    void onOk(FileTransferDialog panel);
    
    void onCancel(FileTransferDialog panel);
    
    void onBrowse(FileTransferDialog panel);
    
    void onDefault(FileTransferDialog panel);
    
    void onAdd(FileTransferDialog panel);
    
    void onEdit(FileTransferDialog panel);
    
    void onRemove(FileTransferDialog panel);
    
}
