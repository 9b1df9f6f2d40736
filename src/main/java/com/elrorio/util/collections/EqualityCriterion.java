package com.elrorio.util.collections;

/**
 * Put into terms to search objects equal to specified one.<br>
 */
public class EqualityCriterion
	  implements Criterion
{

	private final Object base;

	public EqualityCriterion(Object base)
	{
		this.base = base;
	}

	public boolean accepts(Object object)
	{
		return this.base != null && this.base.equals(object);
	}

}
