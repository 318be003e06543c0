/*
 * Combines the error and response callbacks, so one implementer such as Call receives both.
 */
package com.torlavel.network_call.listeners;

public interface NetworkParentListener extends OnBugListener,OnResponseListener {
}
