package com.elrorio.util.collections;

import com.elrorio.util.Assert;

/**
 * Put into terms to search objects of specified class.<br>
 */
public class ClassEqualityCriterion
	  implements Criterion
{

	private final Class base;

	public ClassEqualityCriterion(Class base)
	{
		Assert.notNull(base);
		this.base = base;
	}

	public boolean accepts (Object object)
	{
		// base cannot be null
		return object != null && this.base.equals(object.getClass());
	}

}
