/*
 * Response wrapper for a like list: codes and message from BaseResult, with the likes payload in
 * result, typed as LikeListResult.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.likes;

import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;

import java.io.Serializable;

public class LikeListEntity extends BaseResult implements Serializable {

    private LikeListResult result;

    public LikeListResult getResult() {
        return result;
    }

    public void setResult(LikeListResult result) {
        this.result = result;
    }

}
