/*
 * Returns, in order, the elements of the first input that have no partner in the second, a partner
 * being any element for which the BinaryCriterion accepts (element, partner). Each element is
 * tested by wrapping it in a BinaryCriterionAdapter and scanning the second input with
 * ObjectFinder. Duplicates are kept: with ObjectEqualityCriterion, [1, 2, 2, 3] minus [2] gives
 * [1, 3].
 */
package com.elrorio.util.collections;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Searches the difference between two collections<br>
 */
public class Difference
{

	private final BinaryCriterion criterion;

	public Difference(BinaryCriterion criterion)
	{
		Assert.notNull(criterion);
		this.criterion = criterion;
	}

	public List find(Collection collection1,
					 Collection collection2)
	{
		List diff = new ArrayList();
		for (Iterator iter = collection1.iterator(); iter.hasNext();)
		{
			Object object = iter.next();
			Criterion criterion = new BinaryCriterionAdapter(object, this.criterion);
			if (new ObjectFinder(criterion).find(collection2) == null)
			{
				diff.add(object);
			}
		}
		return diff;
	}

	public List find(Object[] array1,
					 Object[] array2)
	{
		List diff = new ArrayList();
		for (int i = 0; i < array1.length; i++)
		{
			Object obj = array1[i];
			Criterion criterion = new BinaryCriterionAdapter(obj, this.criterion);
			if (new ObjectFinder(criterion).find(array2) == null)
			{
				diff.add(obj);
			}
		}
		return diff;
	}

}
