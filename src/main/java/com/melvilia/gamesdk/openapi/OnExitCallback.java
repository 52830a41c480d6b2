/*
 * Reports the exit result as a single flag.
 */
package com.melvilia.gamesdk.openapi;

public interface OnExitCallback {
    void onExitCallback(boolean flag);
}
