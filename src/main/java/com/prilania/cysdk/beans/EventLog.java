package com.prilania.cysdk.beans;

/**
 * One log the SDK uploads; LogUploader picks its log type from the class.
 */
public abstract class EventLog {

    public abstract String toJson();
}
