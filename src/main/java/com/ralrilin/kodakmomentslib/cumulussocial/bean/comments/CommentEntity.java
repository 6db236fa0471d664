package com.ralrilin.kodakmomentslib.cumulussocial.bean.comments;

import java.io.Serializable;

/**
 * One comment on a moment. Its fields come in with their first reader.
 */
public class CommentEntity implements Serializable {
}
