package com.prilania.cysdk.collection;

/**
 * Marks a listener of the views circle mode goes over; it has no members.
 */
public interface ViewListener {
}
