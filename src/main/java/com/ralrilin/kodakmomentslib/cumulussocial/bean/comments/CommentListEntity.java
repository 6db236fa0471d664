/*
 * Gson bean for a comment-list response: the base result fields plus a nested result holding the
 * comments.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.comments;

import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;

import java.io.Serializable;

public class CommentListEntity extends BaseResult implements Serializable {
    private CommentListResult result;

    public CommentListResult getResult() {
        return result;
    }

    public void setResult(CommentListResult result) {
        this.result = result;
    }
}
