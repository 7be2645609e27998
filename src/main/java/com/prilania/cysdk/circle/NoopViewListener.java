/*
 * ViewListener that ignores the CircleManager it is given and adds nothing.
 */
package com.prilania.cysdk.circle;

import com.prilania.cysdk.collection.ViewListener;

class NoopViewListener implements ViewListener {
    NoopViewListener(CircleManager cm) {
    }
}
