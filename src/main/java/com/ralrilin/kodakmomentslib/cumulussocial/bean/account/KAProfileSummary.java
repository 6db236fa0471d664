package com.ralrilin.kodakmomentslib.cumulussocial.bean.account;

import java.io.Serializable;

/**
 * A user's profile summary on the moments feed (names, avatar, follower and moment counts). Its
 * fields come in with their first reader.
 */
public class KAProfileSummary implements Serializable {
}
