package com.elrorio.inet.vfs;

/**
 * Directory entry descriptor.
 */
public class DirectoryEntry2 extends DescriptorBase {
}
