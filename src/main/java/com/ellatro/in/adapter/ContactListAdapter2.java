package com.ellatro.in.adapter;

/**
 * Type of the participant adapter fields of EventCreateActivity and EventDetailActivity; neither
 * screen creates one.
 */
public class ContactListAdapter2 {
}
