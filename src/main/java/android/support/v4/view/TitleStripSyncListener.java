/*
 * Keeps a PagerTitleStrip's labels in step with its pager. Scroll callbacks move the labels, while
 * page selection, adapter swaps and data-set changes refresh their text. onPageSelected refreshes
 * the text only when the last state recorded by onPageScrollStateChanged is idle.
 */
package android.support.v4.view;

import android.database.DataSetObserver;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;

/**
 * Listener to keep the tab strip in sync when the pager scrolls
 */
public final class TitleStripSyncListener extends DataSetObserver
	implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener
{
	private PagerTitleStrip titleStrip;
	/**
	 * Last state passed to onPageScrollStateChanged; it starts at the int default of 0.
	 */
	private int scrollState;
	
	private TitleStripSyncListener( PagerTitleStrip titleStrip ) {
		this.titleStrip = titleStrip;
	}
	
	/**
	 * The byte argument is ignored and only forwards to the private constructor.
	 */
	public TitleStripSyncListener( PagerTitleStrip titleStrip, byte dummy ) {
		this(titleStrip);
	}
	
	@Override
	public final void onPageSelected(int position) {
		if ( scrollState == ViewPager.SCROLL_STATE_IDLE ) 
			titleStrip.updateText( titleStrip.mPager.getCurrentItem(), titleStrip.mPager.getAdapter() );
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Past the halfway point the next page counts as the current one
		if ( positionOffset > 0.5F )
			position++;
		
		// For example, position 2 with offset 0.7 passes position 3 and keeps the 0.7 offset.
		titleStrip.updateTextPositions( position, positionOffset, false );
	}
	
	@Override
	public final void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter) {
		titleStrip.updateAdapter(oldAdapter, newAdapter);
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {
		this.scrollState = state;
	}
	
	@Override
	public final void onChanged() {
		titleStrip.updateText( titleStrip.mPager.getCurrentItem(), titleStrip.mPager.getAdapter() );
	}
}
