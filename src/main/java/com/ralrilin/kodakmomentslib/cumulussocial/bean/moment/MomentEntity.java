/*
 * Moment list response: the codes from BaseResult plus a ResultEntity holding the feed, with a
 * Gson helper for arrays of such responses.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.moment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Moment list
 */
public class MomentEntity extends BaseResult implements Serializable, Cloneable {

    private ResultEntity result;


    /**
     * Parses a JSON array string into a list; the TypeToken keeps the element type past erasure.
     */
    public static List<MomentEntity> arraymomentFromData(String str) {

        Type listType = new TypeToken<ArrayList<MomentEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }


    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    /**
     * Widens clone to public; the copy is shallow, so the clone shares the same ResultEntity as
     * the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
