/*
 * Stand-in for the OPPO push SDK's SubscribeResult (not to be had here): the type of the items of
 * the tag, alias and account results, which the app does not read.
 */
package com.heytap.mcssdk.mode;

public class SubscribeResult {
}
