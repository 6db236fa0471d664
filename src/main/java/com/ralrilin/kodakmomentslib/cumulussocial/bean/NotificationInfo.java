package com.ralrilin.kodakmomentslib.cumulussocial.bean;

import java.io.Serializable;

/**
 * One notification of the signed-in user. Its fields come in with their first reader.
 */
public class NotificationInfo implements Serializable {
}
