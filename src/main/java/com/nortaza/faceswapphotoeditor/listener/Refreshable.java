/*
 * Declares a single no-argument refresh callback for implementers to supply.
 */
package com.nortaza.faceswapphotoeditor.listener;

public interface Refreshable {
    public void refresh();
}
