/*
 * AsyncTask declared to turn ElementBean inputs into a JSONArray; its background step throws
 * AbstractMethodError whenever it runs.
 */
package com.prilania.cysdk.circle;

import android.os.AsyncTask;

import com.prilania.cysdk.beans.ElementBean;

import org.json.JSONArray;

class ElementsTask extends AsyncTask<ElementBean, Void, JSONArray> {

    @Override
    protected JSONArray doInBackground(ElementBean... params) {
        throw new AbstractMethodError();
    }
}
