package com.ralsanex.exposure.utils;

import java.util.List;

/**
 * The items an ExposureRecycleView shows, by adapter position.
 */
public interface ExposureDataProvider {
    List<?> getData();
}
