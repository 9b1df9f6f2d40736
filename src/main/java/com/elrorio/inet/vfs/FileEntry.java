package com.elrorio.inet.vfs;

/**
 * File entry descriptor.
 */
public class FileEntry extends DescriptorBase {
}
