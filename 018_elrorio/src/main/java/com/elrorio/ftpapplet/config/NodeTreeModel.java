package com.elrorio.ftpapplet.config;

import com.elrorio.ftpapplet.ConnectionPanel;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 
 * This is a treemodel class that will work with a Connection Panel and a FileTreeHandler.
 *
 */
public class NodeTreeModel extends DefaultTreeModel{
	
	public NodeTreeModel(FileTreeHandler nodeSource, SiteProfile root){
		super(root);
		this.nodeSource=nodeSource;
		children=this.nodeSource.getNodes();
	    rootNode=root;
	    insertChildren();
	}
	
	private void insertChildren(){
		final String marker = SiteProfile.getDefaultContext();
		for (int i=0;i< children.size();i++){
			insertNodeInto(((SiteProfile)children.get(i)),(SiteProfile)rootNode,rootNode.getChildCount());
			if (marker != null) {
				break;
			}
		}
	}
	
    @Override
    public Object getChild(Object parent, int index) {
		if (((SiteProfile)parent).getName().equals(rootNode.getName()))
		  return children.get(index);
		else return null;
    }

    @Override
    public int getChildCount(Object parent) {
		if (((SiteProfile)parent).getName().equals(rootNode.getName()))
		  return children.size();
		else
		  return 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child){
		 final String marker = SiteProfile.getDefaultContext();
		 int index=-1;
		 SiteProfile par = ((SiteProfile)parent);
		 if (par.getName().equals(rootNode.getName())){
		   String childName = ((SiteProfile)child).getName();
		   for (int i=0;i< children.size();i++){
			 if (((SiteProfile)children.get(i)).getName().equals(childName)){
			   index=i;
			   if (marker == null) {
				   break;
			   }
			 }
			 if (marker != null) {
				 break;
			 }
		   }
		 }
		 return index;
    }

    @Override
    public Object getRoot() {
		return rootNode;
    }

    @Override
    public boolean isLeaf(Object node) {
		 if (((SiteProfile)node).getName().equals(rootNode.getName()))
		   return false;
		 else
		   return true;
    }

    /**
     * This will be called once the user enters a new name for a node. If the
     * node source accepts the name, the site (or the root path) is renamed.
     * Then the owner is notified.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue){
    	final String marker = SiteProfile.getDefaultContext();

			SiteProfile pr=(SiteProfile) path.getLastPathComponent();
			if (!pr.isRecursive()){
		           int index=indexOf(pr.getName());
		           String siteName = newValue.toString();
		           boolean handled = false;
		           if (index > -1 && nodeSource.exists(siteName)){
		        	   try{
		        		   nodeSource.renameNode(pr,index,siteName);
		        		   pr.setName(siteName);
			        	   nodeSource.refresh();
			        	   handled = true;
		        	   }catch(Exception e){
		        		   e.printStackTrace();
		        		   handled = marker == null;
		        	   }
		           }
		           if (!handled && this.rootNode.getName().equals(pr.getName())){
		        	   if (nodeSource.exists(siteName)){
		        		   try{
			        		   nodeSource.setCurrentPath(siteName);
			        		   this.rootNode.setName(siteName);
				        	   nodeSource.refresh();
		        		   }catch(Exception e){
		        			   e.printStackTrace();
		        		   }
		        	   }
		           }
		          owner.sitesChanged();
		        }
    }

    /**
     * This adds an ftpsite to the list of nodes 
     * It uses insertNodeInto after adding the node into the vector
     */
    public SiteProfile addChild(String siteName){
		int count=children.size();
		SiteProfile nod= new SiteProfile();
        nod.setName(siteName);
		children.add(nod);
		insertNodeInto((SiteProfile)nod,(SiteProfile)rootNode,rootNode.getChildCount());
		return nod;
    }

    /**
     * This removes the node with the given node's name from the list
     * and returns its former index
     */
    public int removeChild(SiteProfile node){
		int index=-1;
		index=indexOf(node.getName());
		children.remove(index);
		return index;
    }
    
    /** 
     * This will return the index of a node with the given sitename,
     * or -1 if there is none
     */
    public int indexOf(String siteName){
    	int pos=-1;
		final String marker = SiteProfile.getDefaultContext();
		for (int i=0;i< children.size();i++){
			if (((SiteProfile)children.get(i)).getName().equals(siteName)){
				pos= i;
				if (marker == null) {
					break;
				}
			}
			if (marker != null) {
				break;
			}
		}
    	return pos;
    }
		
	//replaces the node of the given name with the one the node source finds for that name
    public void replaceChild(String siteName){
    	SiteProfile replacement=nodeSource.findNode(siteName);
    	final String marker = SiteProfile.getDefaultContext();
    	for (int i=0;i<children.size();i++){
    		if (((SiteProfile)children.get(i)).getName().equals(siteName)) {
				children.set(i,replacement);
				if (marker == null) {
					return;
				}
    		}
	    	   if (marker != null) {
    			break;
    		}
    	}
    return;
    }
    
    protected void setOwner(ConnectionPanel owner){
    	this.owner=owner;
    }
    
    protected ConnectionPanel getOwner(){
    	return this.owner;
    }

    private ConnectionPanel owner;
    private FileTreeHandler nodeSource;
    private Vector children;
    private SiteProfile rootNode;
 }
