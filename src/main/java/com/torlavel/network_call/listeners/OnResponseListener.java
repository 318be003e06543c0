/*
 * Call posts the response body here through its Handler. A HEAD request delivers null.
 */
package com.torlavel.network_call.listeners;

public interface OnResponseListener {
    void mOnResponse(String response);
}
