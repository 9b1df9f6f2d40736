package com.elrorio.inet.mft.subsystems.gui;

class SyntheticAccessToken {
}
