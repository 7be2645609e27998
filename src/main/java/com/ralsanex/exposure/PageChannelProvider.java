package com.ralsanex.exposure;

/**
 * Gives the channel of the page a list is on, for its exposure and click reports.
 */
public interface PageChannelProvider {
    String getPageChannel();
}
