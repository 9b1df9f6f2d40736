/*
 * Callbacks DefinitionFile fires on struct add or remove, load and save.
 */
package com.pelvonia.asteria.definition;

public interface DefinitionListener {
	public void onAddStruct(Struct struct);
	public void onRemoveStruct(Struct struct);
	public void onLoad(DefinitionFile def);
	public void onSave(DefinitionFile def);
}
