/*
 * Mutable holder of one content-list item. Its package-private fields are set one at a time
 * through public setters and have no getters, so code in the package reads the fields directly.
 */
package com.ralrilin.kpp;

/** One content item of the hub's content list (getcontentlist), filled by the API wrapper's parser. */
public class ContentInfo {
    String id;
    String name;
    String desc;
    int type;
    /**
     * Kept as the raw String it was set to, not converted to a boolean.
     */
    String isHidden;
    int size;
    String thumbnail;
    String archiveUrl;
    String catalogId;
    /**
     * Timestamp and expiration are stored as unparsed Strings.
     */
    String timestamp;
    String author;
    String location;
    String expiration;

    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setType(int type) { this.type = type; }
    public void setIsHidden(String isHidden) { this.isHidden = isHidden; }
    public void setSize(int size) { this.size = size; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public void setArchiveUrl(String archiveUrl) { this.archiveUrl = archiveUrl; }
    public void setCatalogId(String catalogId) { this.catalogId = catalogId; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public void setAuthor(String author) { this.author = author; }
    public void setLocation(String location) { this.location = location; }
    public void setExpiration(String expiration) { this.expiration = expiration; }
}
