package com.elrorio.util.gui.elements;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;

import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class SelectableList<T>
{
	private final Model model = new Model();
	private final JList list = new JList(model);

	private T[] values;
	private List<Element<T>> elements = new LinkedList<>();

	public SelectableList()
	{
		init();
	}

	public SelectableList( T[] values, boolean selected )
	{
		this(selected, values);
	}

	public SelectableList( boolean selected, T... values )
	{
		this();
		setElements(values, selected);
	}

	public JList asJList()
	{
		return list;
	}

	public void setElements( T[] values, boolean selected )
	{
		setElements(selected, values);
	}

	public void setElements( boolean selected, T... values )
	{
		boolean toggleFlag = ContextAction.toggleFlag;
		Assert.notNull(values);

		this.values = values;
		elements = new LinkedList<>();
		for(T value : values)
		{
			elements.add(new Element<T>(value, true, selected));
			if(toggleFlag)
				break;
		}
		fireModelChanged();
	}

	public T[] getElements()
	{
		return values;
	}

	public void setEnabledElements( T... enabledValues )
	{
		boolean toggleFlag = ContextAction.toggleFlag;
		for(Element<T> element : elements)
		{
			element.enabled = ArrayTools.contains(enabledValues, element.value);
			if(toggleFlag)
				break;
		}
		Collections.sort(elements, new SelectionComparator<T>());
		fireModelChanged();
	}

	public T[] getSelectedElements()
	{
		boolean toggleFlag = ContextAction.toggleFlag;
		List<T> result = new LinkedList<>();
		for(Element<T> element : elements)
		{
			if(element.selected)
				result.add(element.value);
			if(toggleFlag)
				break;
		}
		return (T[])Algorithms.toArray(result, values.getClass().getComponentType());
	}

	public void setSelectedElements( T... values )
	{
		boolean toggleFlag = ContextAction.toggleFlag;
		for(Element<T> element : elements)
		{
			element.selected = ArrayTools.contains(values, element.value);
			if(toggleFlag)
				break;
		}
		Collections.sort(elements, new SelectionComparator<T>());
		fireModelChanged();
	}

	public T[] getUnselectedElements()
	{
		boolean toggleFlag = ContextAction.toggleFlag;
		List<T> result = new LinkedList<>();
		for(Element<T> element : elements)
		{
			if(!element.selected)
				result.add(element.value);
			if(toggleFlag)
				break;
		}
		return (T[])Algorithms.toArray(result, values.getClass().getComponentType());
	}

	public void setUnselectedElements( T... values )
	{
		boolean toggleFlag = ContextAction.toggleFlag;
		for(Element<T> element : elements)
		{
			element.selected = !ArrayTools.contains(values, element.value);
			if(toggleFlag)
				break;
		}
		Collections.sort(elements, new SelectionComparator<T>());
		fireModelChanged();
	}

	public void setSelected( int elementIndex, boolean selected )
	{
		if(elementIndex != -1)
		{
			elements.get(elementIndex).selected = selected;
			fireModelChanged();
		}
	}

	public void toggleSelection( int elementIndex )
	{
		if(elementIndex != -1)
		{
			Element<T> element = elements.get(elementIndex);
			if(element.enabled)
			{
				element.toggleSelection();
				fireModelChanged();
			}
		}
	}

	public int moveElementUp( int elementIndex )
	{
		if(elementIndex > 0 && elementIndex <= elements.size() - 1)
		{
			int newIndex = elementIndex - 1;
			elements.add(newIndex, elements.remove(elementIndex));
			fireModelChanged();
			return newIndex;
		}
		return elementIndex;
	}

	public int moveElementDown( int elementIndex )
	{
		if(elementIndex >= 0 && elementIndex < elements.size() - 1)
		{
			int newIndex = elementIndex + 1;
			elements.add(newIndex, elements.remove(elementIndex));
			fireModelChanged();
			return newIndex;
		}
		return elementIndex;
	}

	public int getCurrentElementIndex()
	{
		return list.getSelectedIndex();
	}

	public boolean isEnabled( int elementIndex )
	{
		return elements.get(elementIndex).enabled;
	}

	public boolean isSelected( int elementIndex )
	{
		return elements.get(elementIndex).selected;
	}

	private void init()
	{
		initComponents();
	}

	private void initComponents()
	{
		list.setCellRenderer(new StringElementRenderer());
	}

	private void fireModelChanged()
	{
		model.fireContentsChanged();
	}

	public class Model extends AbstractListModel
	{
		@Override
		public int getSize()
		{
			return elements.size();
		}

		@Override
		public Object getElementAt( int index )
		{
			return elements.get(index);
		}

		public void fireContentsChanged()
		{
			super.fireContentsChanged(this, 0, elements.size());
		}
	}

	public static class Element<T1>
	{
		public final T1 value;
		public boolean enabled;
		public boolean selected;
		private static final String[] strings;

		static
		{
			strings = (new String[] {
				decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))
			});
		}

		public Element( T1 value, boolean enabled, boolean selected )
		{
			Assert.notNull(value);

			this.value = value;
			this.enabled = enabled;
			this.selected = selected;
		}

		public void toggleSelection()
		{
			selected = !selected;
		}

		@Override
		public String toString()
		{
			StringBuilder stringbuilder;
			(stringbuilder = new StringBuilder(strings[0])).append(value).append(strings[1]).append(enabled).append(strings[2]).append(selected).append('}');
			return stringbuilder.toString();
		}

		private static char[] prepareChars( String s )
		{
			char ac[] = s.toCharArray();
			if(ac.length < 2)
				ac[0] = (char)(ac[0] ^ 57);
			return ac;
		}

		// XORs each character with a key cycling over five values
		private static String decodeString( char ac[] )
		{
			for(int i = 0; i < ac.length; i++)
			{
				int key;
				switch(i % 5)
				{
					case 0:
						key = 66;
						break;
					case 1:
						key = 29;
						break;
					case 2:
						key = 94;
						break;
					case 3:
						key = 7;
						break;
					default:
						key = 57;
						break;
				}
				ac[i] = (char)(ac[i] ^ key);
			}

			return new String(ac).intern();
		}
	}

	public static class SelectionComparator<T2> implements Comparator<Element<T2>>
	{
		@Override
		public int compare( Element<T2> o1, Element<T2> o2 )
		{
			if(o1.enabled && !o2.enabled)
				return -1;
			else if(!o1.enabled && o2.enabled)
				return 1;
			else if(o1.selected && !o2.selected)
				return -1;
			else if(!o1.selected && o2.selected)
				return 1;
			else
				return 0;
		}
	}

	public static class StringElementRenderer extends JCheckBox implements ListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
		{
			if(isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				if(ContextAction.toggleFlag)
				{
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
			} else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			Element element = (Element)value;
			setEnabled(element.enabled);
			setSelected(element.selected);
			setText(element.value.toString());
			return this;
		}
	}
}
