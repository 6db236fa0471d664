package com.ralrilin.kodakmomentsapp;

public final class Manifest
{
    /**
     * Keeps the permission name as a constant, so code refers to it without repeating the string.
     */
    public static final class permission
    {
        /**
         * Fully qualified name of custom permission to handle C2DM messages
         */
        public static final String C2D_MESSAGE = "com.ralrilin.kodakmomentsapp.permission.C2D_MESSAGE";
    }
}
