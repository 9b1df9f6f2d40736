package com.elrorio.util.collections;

/**
 * Collections manipulation utility methods.<br>
 */
public class CollectionTools
{

	private CollectionTools()
	{
	}

}
