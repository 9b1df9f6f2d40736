package com.elrorio.inet.mft.subsystems.gui.parts.access;

public interface MaskDialogListener {

    public void onOk(IpMaskDialog dialog);

    public void onCancel(IpMaskDialog dialog);

}
