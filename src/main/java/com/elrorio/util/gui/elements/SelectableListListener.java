package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

public class SelectableListListener extends MouseAdapter implements KeyListener
{
	protected final JList list;

	public static SelectableListListener bind( JList list )
	{
		return new SelectableListListener(list);
	}

	public SelectableListListener( JList list )
	{
		Assert.notNull(list);

		this.list = list;
		this.list.addMouseListener(this);
		this.list.addKeyListener(this);
	}

	@Override
	public void mouseClicked( MouseEvent e )
	{
		if(e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
		{
			int index = list.locationToIndex(e.getPoint());
			if(index == -1)
				return;
			SelectableList.Element element = (SelectableList.Element)list.getModel().getElementAt(index);
			if(changeAllowed(element))
			{
				element.toggleSelection();
				list.repaint();
			}
		}
	}

	@Override
	public void keyTyped( KeyEvent e )
	{}

	@Override
	public void keyPressed( KeyEvent e )
	{
		if(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE)
		{
			int index = list.getSelectedIndex();
			if(index != -1)
			{
				SelectableList.Element element = (SelectableList.Element)list.getModel().getElementAt(index);
				if(changeAllowed(element))
				{
					element.toggleSelection();
					list.repaint();
				}
			}
		}
	}

	@Override
	public void keyReleased( KeyEvent e )
	{}

	protected boolean changeAllowed( SelectableList.Element element )
	{
		return true;
	}
}
