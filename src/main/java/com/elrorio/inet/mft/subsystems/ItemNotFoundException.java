package com.elrorio.inet.mft.subsystems;

public class ItemNotFoundException extends SubsystemException9 {
    private static final long serialVersionUID = -1820705401569713381L;
}
