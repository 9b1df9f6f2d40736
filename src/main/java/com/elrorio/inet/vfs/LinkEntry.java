package com.elrorio.inet.vfs;

/**
 * Link entry descriptor.
 */
public class LinkEntry extends DescriptorBase {
}
