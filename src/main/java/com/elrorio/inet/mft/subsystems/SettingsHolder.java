package com.elrorio.inet.mft.subsystems;

public class SettingsHolder {

    public static int value = 0;
}
