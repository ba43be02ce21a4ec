/*
 * Base for Parcelable API models that reports no special contents and turns the object into JSON
 * with the shared Gson instance.
 */
package com.gallador.junpinzhi.api.model;

import android.os.Parcelable;

import com.gallador.junpinzhi.util.MiscUtils;

public abstract class BaseModel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    public String jsonString() {
        return MiscUtils.getGson().toJson(this);
    }
}
