/*
 * Gson bean with the comment total and one page of comments, filled from the JSON keys
 * comments_total and comments.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.comments;

import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class CommentListResult extends BaseResult implements Serializable {
    private int comments_total;
    private List<CommentEntity> comments;

    public int getComments_total() {
        return comments_total;
    }

    public void setComments_total(int comments_total) {
        this.comments_total = comments_total;
    }

    /**
     * Gson maps by field name, so this list comes from the "comments" key whatever the accessor
     * names say.
     */
    public List<CommentEntity> getCommentEntities() {
        return comments;
    }

    public void setCommentEntities(List<CommentEntity> comments) {
        this.comments = comments;
    }
}
