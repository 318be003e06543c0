package com.lanberix.nfl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public final static class permission {
        /**
         * Permission name generated from the package name.
         */
        public final static String C2D_MESSAGE = "com.lanberix.nfl.permission.C2D_MESSAGE";
    }
}
