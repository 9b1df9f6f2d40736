package com.elrorio.inet.cookie;

import com.elrorio.util.Checks;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class RawListingEntry {

    private Long size;
    private String name;
    private Date modifiedDate;
    private Date accessedDate;
    private EntryType type;
    private String owner;
    private ListingPermissions permissions;
    private Map attributes;
    private String group;
    private String link;
    private String target;

    public RawListingEntry(String name) {
        Checks.notNull((Object) name);
        this.name = name;
        this.attributes = new HashMap();
    }

    public String getName() {
        return name;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Date getAccessedDate() {
        return accessedDate;
    }

    public void setAccessedDate(Date accessedDate) {
        this.accessedDate = accessedDate;
    }

    public EntryType getType() {
        return type;
    }

    public void setType(EntryType type) {
        this.type = type;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public ListingPermissions getPermissions() {
        ListingPermissions listingPermissions = this.permissions;
        if (Node.guard == 0) {
            listingPermissions = permissions != null ? new ListingPermissions(permissions) : null;
		}
        return listingPermissions;
    }

    public void setPermissions(ListingPermissions permissions) {
        this.permissions = permissions != null ? new ListingPermissions(permissions) : null;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public Map getAttributes() {
        return new HashMap(attributes);
    }

}
