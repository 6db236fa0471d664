/*
 * Response wrapper for a follow request: the status and error codes come from BaseResult, and the
 * follow lists sit in the nested result.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.follow;

import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;

import java.io.Serializable;

public class FollowEntity extends BaseResult implements Serializable{

    private FollowResult result;

    public FollowResult getResult() {
        return result;
    }

    public void setResult(FollowResult result) {
        this.result = result;
    }

}
