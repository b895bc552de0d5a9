/*
 * Supplies the pages of a tab pager: the page count comes from the constructor, positions 0 to 2
 * build TabFragment1, TabFragment2 and TabFragment3, and any other position returns null. The
 * value read from the first page through gets is kept in timeframe and handed to the other two
 * pages through sets.
 */
package evlevex.app.first.cryptocurrency;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class pageadapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    /**
     * Last value read from page 0, shared with pages 1 and 2.
     */
    int timeframe;

    public pageadapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                TabFragment1 tab1 = new TabFragment1();
                // timeframe is only refreshed when page 0 is built. Pages built before that receive
                // 0.
                timeframe=tab1.gets();
                return tab1;
            case 1:
                TabFragment2 tab2 = new TabFragment2();
                tab2.sets(timeframe);
                return tab2;
            case 2:
                TabFragment3 tab3 = new TabFragment3();
                tab3.sets(timeframe);
                return tab3;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
