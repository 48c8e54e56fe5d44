/*
 * Click listener for list items that receives the clicked position, its view and a thumbnail
 * string.
 */
package com.example.hp.mycartoonapp.interfaces;

import android.view.View;

public interface RecyclerItemClickListener {

	public void onItemClick(int position, View v , String thumbnail);

}
