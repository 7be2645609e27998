package analytics.lib.core.collect;

import com.prilania.cysdk.beans.ViewInfo;

/**
 * A view seen on screen.
 */
public class ExposureRecord {
    public ViewInfo info;

    public static ExposureRecord create() {
        return new ExposureRecord();
    }
}
