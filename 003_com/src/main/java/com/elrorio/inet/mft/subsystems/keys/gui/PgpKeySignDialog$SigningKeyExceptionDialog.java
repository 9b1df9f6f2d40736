package com.elrorio.inet.mft.subsystems.keys.gui;
