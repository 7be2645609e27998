/*
 * Holds two public string fields, id and d_id, and has no behavior.
 */
package com.prilania.mobile.leju.chain.base;

public class IdRecord {
  public String id;
  public String d_id;
}
