package android.support.v4.view;

import android.support.v4.view.PagerTabStrip;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listener to navigate to the previous page when a
 * strip is clicked
 */
public final class PreviousPageClickListener implements OnClickListener
{
	private PagerTabStrip tabStrip;
	
	public PreviousPageClickListener( PagerTabStrip tabStrip ) {
		this.tabStrip = tabStrip;
	}
	
	public final void onClick(View v) 
	{
		// Steps back one page; from page 0 this requests index -1.
		tabStrip.mPager.setCurrentItem( tabStrip.mPager.getCurrentItem() - 1 );
	}
}
