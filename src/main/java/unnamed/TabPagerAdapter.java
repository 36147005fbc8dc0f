/*
 * Keeps a ViewPager and action bar tabs in step. addTab appends the fragment class name and the
 * tab together, which keeps page positions matching tab positions. Swiping to a page selects its
 * tab, and selecting a tab moves the pager. The constructor installs this object as the pager's
 * adapter and page listener.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {
   private final Context context;
   private final ActionBar actionBar;
   private final ViewPager viewPager;
   private final ArrayList<String> tabClasses = new ArrayList<String>();

   public TabPagerAdapter(SherlockFragmentActivity activity, ViewPager pager) {
      super(activity.getSupportFragmentManager());
      context = activity;
      actionBar = activity.getSupportActionBar();
      viewPager = pager;
      viewPager.setAdapter(this);
      viewPager.setOnPageChangeListener(this);
   }

   @Override
   public final void onPageSelected(int position) {
      actionBar.setSelectedNavigationItem(position);
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   public final void addTab(ActionBar.Tab tab, Class clazz) {
      tabClasses.add(clazz.getName());
      tab.setTabListener(this);
      actionBar.addTab(tab);
      // Tells the pager the count changed, since getCount reads the class list.
      notifyDataSetChanged();
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final int getCount() {
      return tabClasses.size();
   }

   @Override
   public final Fragment getItem(int position) {
      // Creates the fragment by class name with no arguments; FragmentPagerAdapter calls this only
      // when it has no fragment yet for that position.
      return Fragment.instantiate(context, tabClasses.get(position), null);
   }

   @Override
   public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
   }

   @Override
   public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
      viewPager.setCurrentItem(tab.getPosition());
   }

   @Override
   public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
   }
}
