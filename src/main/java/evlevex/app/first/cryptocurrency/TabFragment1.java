package evlevex.app.first.cryptocurrency;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Page 0: lets the user pick the timeframe of the lists and details, which read it from a new
 * TabFragment1 through gets().
 */
public class TabFragment1 extends Fragment {

    /**
     * 1 selects 24h, 2 selects 1h and 3 selects 7d, in the order of the page's choices. Kept for
     * every instance, since each caller reads it from a new one.
     */
    static int timeframe = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RadioGroup rootView = (RadioGroup) inflater.inflate(R.layout.tab_fragment_1, container, false);
        ((RadioButton) rootView.getChildAt(timeframe - 1)).setChecked(true);
        rootView.setOnCheckedChangeListener(new Choice());
        return rootView;
    }

    public int gets() {
        return timeframe;
    }

    public class Choice implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            timeframe = group.indexOfChild(group.findViewById(checkedId)) + 1;
        }
    }
}
