package com.elrorio.inet.mft.subsystems;

public interface ItemChangeHandler {

    void onItemChanged(EditableItem item, String newValue);

    void onItemRemoved(EditableItem item);
}
