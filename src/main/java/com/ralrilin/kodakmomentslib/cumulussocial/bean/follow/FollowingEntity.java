package com.ralrilin.kodakmomentslib.cumulussocial.bean.follow;

import java.io.Serializable;

/**
 * One user in a follow list or a user search. Its fields come in with their first reader.
 */
public class FollowingEntity implements Serializable {
}
