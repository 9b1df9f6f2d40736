package com.elrorio.util.collections;

/**
 * Put into terms equality between two objects.<br>
 */
public class ObjectEqualityCriterion
	  implements BinaryCriterion
{

	public ObjectEqualityCriterion()
	{
	}

	public boolean accepts(Object object1,
						   Object object2)
	{
		return object1 != null && object1.equals(object2);
	}

}
