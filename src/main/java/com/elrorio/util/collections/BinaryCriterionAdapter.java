/*
 * Fixes one object as the first argument of a BinaryCriterion, so that the pair can serve wherever
 * a single-argument Criterion is expected.
 */
package com.elrorio.util.collections;

/**
 * Adapts BinaryCriterion to ordinary Criterion.<br>
 */
public class BinaryCriterionAdapter
	  implements Criterion
{

	private final Object base;
	private final BinaryCriterion criterion;

	public BinaryCriterionAdapter(Object base,
								  BinaryCriterion criterion)
	{
		this.base = base;
		this.criterion = criterion;
	}

	public boolean accepts(Object object)
	{
		return criterion.accepts(this.base, object);
	}

}
