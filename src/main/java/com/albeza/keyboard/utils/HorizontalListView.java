/*
 * A horizontally scrolling row that puts every view an adapter supplies into one horizontal
 * LinearLayout, with no view recycling, and reports taps along with each item's position. The
 * constructor builds and attaches the container before setAdapter can fill it. Each item gets its
 * own click listener, which forwards to whichever listener is registered when the tap happens.
 */
package com.albeza.keyboard.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalScrollView {

	public HorizontalListView(Context context, AttributeSet attributeSet){
		super(context,attributeSet);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		itemContainer = layout;
		this.addView(itemContainer);
		this.setHorizontalScrollBarEnabled(false);
	}
	
	public ViewGroup itemContainer = null;

	public void setAdapter(ListAdapter adapter) {
		// Skips rebuilding when no child container is attached.
		if(this.getChildCount() == 0){
			return;
		}
		
		if(adapter==null){
			return;
		}
		
		// Clears the earlier items so that a repeated call replaces the row instead of appending
		// to it.
		itemContainer.removeAllViews();
		
		for(int i=0 ; i<adapter.getCount() ; i++){
			// No view is offered for reuse, so the adapter builds a view for each position.
			View item = adapter.getView(i, null, this.itemContainer);
			if( item != null ){
				item.setOnClickListener(new CustomOnClickListener(i));
				itemContainer.addView(item);
			}
		}
	}
	
	public OnListItemClickListener itemClickListener = null;
	
	public void registerListItemClickListener(OnListItemClickListener listener){
		itemClickListener = listener;
	}
	
	public interface OnListItemClickListener{
		public void onClick(View view,int position);
	}
	
	public class CustomOnClickListener implements OnClickListener{
		
		public int position;
		
		public CustomOnClickListener(int position){
			this.position = position ;
		}
		
		@Override
		public void onClick(View v) {
			// This is checked at click time, so a listener registered after setAdapter still
			// receives clicks. With none registered, taps are ignored.
			if(itemClickListener != null){
				itemClickListener.onClick(v,position);
			}
		}
	}
}
