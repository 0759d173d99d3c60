/*
 * Receives the position of an item that was clicked.
 */
package com.lorratia.GrimReaperHD;

public interface ItemClickListener {
    void onItemClick(int position);
}
