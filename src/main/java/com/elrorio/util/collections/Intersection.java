/*
 * Returns, in order, the elements of the first input that have at least one partner in the second,
 * a partner being any element the BinaryCriterion accepts with the first-input element as its
 * first argument. Each element costs one ObjectFinder scan of the second input, so time grows with
 * the product of the sizes. With ObjectEqualityCriterion, [1, 2, 2, 3] against [2, 3] gives [2, 2,
 * 3].
 */
package com.elrorio.util.collections;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Searches the intersection between two collections<br>
 */
public class Intersection
{

	private final BinaryCriterion criterion;

	public Intersection(BinaryCriterion criterion)
	{
		Assert.notNull(criterion);
		this.criterion = criterion;
	}

	public List find(Collection collection1,
					 Collection collection2)
	{
		List intersection = new ArrayList();
		for (Iterator iter = collection1.iterator(); iter.hasNext();)
		{
			Object object = iter.next();
			Criterion criterion = new BinaryCriterionAdapter(object, this.criterion);
			if (new ObjectFinder(criterion).find(collection2) != null)
			{
				intersection.add(object);
			}
		}
		return intersection;
	}

	public List find(Object[] array1,
					 Object[] array2)
	{
		List intersection = new ArrayList();
		for (int i = 0; i < array1.length; i++)
		{
			Object obj = array1[i];
			Criterion criterion = new BinaryCriterionAdapter(obj, this.criterion);
			if (new ObjectFinder(criterion).find(array2) != null)
			{
				intersection.add(obj);
			}
		}
		return intersection;
	}

}
