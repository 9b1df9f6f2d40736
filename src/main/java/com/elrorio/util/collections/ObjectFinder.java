package com.elrorio.util.collections;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Searches for objects in collections<br>
 */
public class ObjectFinder
{

	private final Criterion criterion;

	/**
	 * Creates the ObjectFinder.
	 *
	 * @param criterion The criterion
	 */
	public ObjectFinder(Criterion criterion)
	{
		Assert.notNull(criterion);
		this.criterion = criterion;
	}

	/**
	 * Finds object.<br>
	 *
	 * @param iterator The collection to search object in
	 * @return The found object (null if not found)
	 */
	public Object find(Iterator iterator)
	{
		if (iterator == null)
		{
			return null;
		}
		while (iterator.hasNext())
		{
			Object object = iterator.next();
			if (this.criterion.accepts(object))
			{
				return object;
			}
		}
		return null;
	}

	/**
	 * Finds object.<br>
	 *
	 * @param collection The collection to search object in
	 * @return The found object (null if not found)
	 */
	public Object find(Collection collection)
	{
		return collection != null ? find(collection.iterator()) : null;
	}

	/**
	 * Finds object.
	 *
	 * @param list The list to search object in
	 * @return The found object (null if not found)
	 */
	public Object find(List list)
	{
		if (list == null)
		{
			return null;
		}
		for (int i = 0, size = list.size(); i < size; i++)
		{
			Object object = list.get(i);
			if (this.criterion.accepts(object))
			{
				return object;
			}
		}
		return null;
	}

	/**
	 * Finds object.<br>
	 *
	 * @param array The array to search object in
	 * @return The found object (null if not found)
	 */
	public Object find(Object[] array)
	{
		if (array == null)
		{
			return null;
		}
		for (int i = 0; i < array.length; i++)
		{
			Object object = array[i];
			if (this.criterion.accepts(object))
			{
				return object;
			}
		}
		return null;
	}

	/**
	 * Finds all objects.<br>
	 *
	 * @param iterator The collection to search objects in
	 * @return List of found objects (or empty list)
	 */
	public List findAll(Iterator iterator)
	{
		List result = new ArrayList();
		if (iterator == null)
		{
			return result;
		}
		while (iterator.hasNext())
		{
			Object object = iterator.next();
			if (this.criterion.accepts(object))
			{
				result.add(object);
			}
		}
		return result;
	}

	/**
	 * Finds all objects.<br>
	 *
	 * @param collection The collection to search objects in
	 * @return List of found objects (or empty list)
	 */
	public List findAll(Collection collection)
	{
		return collection != null ? findAll(collection.iterator()) : new ArrayList();
	}

	/**
	 * Finds all objects.<br>
	 *
	 * @param list The list to search objects in
	 * @return List of found objects (or empty list)
	 */
	public List findAll(List list)
	{
		List result = new ArrayList();
		if (list == null)
		{
			return result;
		}
		for (int i = 0, size = list.size(); i < size; i++)
		{
			Object object = list.get(i);
			if (this.criterion.accepts(object))
			{
				result.add(object);
			}
		}
		return result;
	}

	/**
	 * Finds all objects.<br>
	 *
	 * @param array The array to search objects in
	 * @return List of found objects (or empty list)
	 */
	public List findAll(Object[] array)
	{
		List result = new ArrayList();
		if (array == null)
		{
			return result;
		}
		for (int i = 0; i < array.length; i++)
		{
			Object object = array[i];
			if (this.criterion.accepts(object))
			{
				result.add(object);
			}
		}
		return result;
	}

}
