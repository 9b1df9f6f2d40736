package com.elrorio.inet.mft.subsystems.gui.template;

public class TemplateException extends Exception {
}
