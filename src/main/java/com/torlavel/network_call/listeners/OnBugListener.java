/*
 * Call invokes onError directly on its worker thread, not through its Handler.
 */
package com.torlavel.network_call.listeners;

public interface OnBugListener {
    void onError(Exception e);
}
