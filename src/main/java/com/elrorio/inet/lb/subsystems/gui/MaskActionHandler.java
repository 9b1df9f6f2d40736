package com.elrorio.inet.lb.subsystems.gui;

public interface MaskActionHandler
{
    //~ Methods --------------------------------------------

    void onAdd(MessageDialogs2 source);

    void onRemove(MessageDialogs2 source, String mask);

    void onMoveUp(MessageDialogs2 source);

    void onMoveDown(MessageDialogs2 source);

    void onImport(MessageDialogs2 source);
}
