// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection point of an object on a flow, with the links that start or end at it.
 */
public class Connector {
	private BaseObject _owner;
	private final List<Link> _links = new ArrayList<Link>();

	public BaseObject getOwnerObject() {
		return _owner;
	}

	public void setOwnerObject(BaseObject owner) {
		_owner = owner;
	}

	public int getLinkCount() {
		return _links.size();
	}

	public Link getLink(int index) {
		return _links.get(index);
	}

	public void addLink(Link link) {
		if (!_links.contains(link)) {
			_links.add(link);
		}
	}

	public void removeLink(Link link) {
		_links.remove(link);
	}
}
