package android.support.v4.view;

import android.support.v4.view.PagerTabStrip;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listener to navigate to the next page when a
 * strip is clicked
 */
public final class NextPageClickListener implements OnClickListener
{
	private PagerTabStrip tabStrip;
	
	public NextPageClickListener( PagerTabStrip tabStrip ) {
		this.tabStrip = tabStrip;
	}
	
	public final void onClick(View v) 
	{
		// Steps forward one page; from the last page this requests an index past the end.
		tabStrip.mPager.setCurrentItem( tabStrip.mPager.getCurrentItem() + 1 );
	}
}
