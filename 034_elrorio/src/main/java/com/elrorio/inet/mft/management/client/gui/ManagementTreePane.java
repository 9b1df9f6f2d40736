package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.DomainCallbacks;
import com.elrorio.inet.mft.management.client.DomainView;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.TreeNavigationPane;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.JComponent;

final class ManagementTreePane
        extends TreeNavigationPane {

	public ManagementTreePane(EventContext context, DomainCallbacks callbacks) {
		super(new PopupTreeItem(context, callbacks));
		setBorder(UITools.createRecommendedBorder());
	}

	public void addNodes(DomainView style) {
		JComponent root = style.getDomainNode();
		addNode(getRoot(), root);
		addNode(root, style.getFirstChildNode());
		addNode(root, style.getSecondChildNode());
		addNode(root, style.getThirdChildNode());
		addNode(root, style.getFourthChildNode());
		addNode(root, style.getFifthChildNode());
		addNode(root, style.getSixthChildNode());
        addNode(root, style.getSeventhChildNode());
        addNode(root, style.getEighthChildNode());
		addNode(root, style.getNinthChildNode());
        addNode(root, style.getTenthChildNode());
        addNode(root, style.getEleventhChildNode());
        addNode(root, style.getTwelfthChildNode());
        addNode(root, style.getThirteenthChildNode());
        addNode(root, style.getFourteenthChildNode());
	}

	public void removeNodes(DomainView style) {
	    removeNode(style.getFourteenthChildNode());
        removeNode(style.getThirteenthChildNode());
        removeNode(style.getTwelfthChildNode());
        removeNode(style.getEleventhChildNode());
        removeNode(style.getTenthChildNode());
        removeNode(style.getNinthChildNode());
		removeNode(style.getSeventhChildNode());
        removeNode(style.getEighthChildNode());
		removeNode(style.getSixthChildNode());
		removeNode(style.getFifthChildNode());
		removeNode(style.getFourthChildNode());
		removeNode(style.getThirdChildNode());
		removeNode(style.getSecondChildNode());
		removeNode(style.getFirstChildNode());
		removeNode(style.getDomainNode());
	}

}
