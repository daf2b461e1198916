/*
 * Callback that receives the adapter position of a tapped item.
 */
package com.ralrania.VMPlayer;

public interface OnItemClickListener {
    void onItemClick(int position);
}
