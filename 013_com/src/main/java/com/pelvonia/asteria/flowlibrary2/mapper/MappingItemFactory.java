/*
 * Creates a MappingItem from a class name and an isCreate flag.
 */
package com.pelvonia.asteria.flowlibrary2.mapper;

public interface MappingItemFactory
{
	public MappingItem createMappingItem(String className, boolean isCreate);
}
