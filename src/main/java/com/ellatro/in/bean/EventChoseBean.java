/*
 * Serializable holder of one id, which is read only through its getter.
 */
package com.ellatro.in.bean;

import java.io.Serializable;

/** A chosen business event. */
public class EventChoseBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
