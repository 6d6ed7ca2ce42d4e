/*
 * Holds one user's id, real name and head image URL, and is Serializable. Two contacts are equal
 * whenever their ids are equal, whatever their names or images, so sets and maps hold at most one
 * entry per id.
 */
package com.ellatro.in.bean;

import java.io.Serializable;

/** A user: id, real name and head image URL. Equal ids are the same contact. */
public class ContactBean implements Serializable {

    private String id;
    private String realname;
    private String headimage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares ids only: beans with id "7" and different names are equal, and two
        // beans with null ids are equal too.
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactBean)) {
            return false;
        }
        String otherId = ((ContactBean) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    /**
     * Hashes the id alone, with 0 for null, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
