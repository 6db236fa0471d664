/*
 * Serializable base for locally kept content state; it declares no fields itself.
 */
package com.ralrilin.kodakmomentslib.bean;

import java.io.Serializable;

public class ProductContentLocalInfo
implements Serializable{

    private static final long serialVersionUID = 1L;
}
