// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.flow;

import com.pelvonia.asteria.flowbuilder2.base.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * A flow being edited: its links between the connectors of its objects.
 */
public class Flow {
	private final String _name;
	private final List<Link> _links = new ArrayList<Link>();

	public Flow(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public int getLinkCount() {
		return _links.size();
	}

	/** Adds the link and attaches it to its two connectors. */
	public void addLink(Link link) {
		_links.add(link);
		link.getStartConnector().addLink(link);
		link.getEndConnector().addLink(link);
	}

	/** Removes the link and detaches it from its two connectors. */
	public void removeLink(Link link) {
		_links.remove(link);
		link.getStartConnector().removeLink(link);
		link.getEndConnector().removeLink(link);
	}
}
