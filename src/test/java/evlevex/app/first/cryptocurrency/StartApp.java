package evlevex.app.first.cryptocurrency;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import market.MarketPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, with the stand-in market page of stubs/ serving
 * stubs/coins.csv, lets the lists load and prints what the screen shows. Its name keeps it out of
 * mvn test: mvn -q test -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MarketPage market = new MarketPage(Paths.get("stubs/coins.csv"));
        System.setProperty("gainers.url", market.url());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RadioGroup choices = activity.findViewById(R.id.timeframe);
        System.out.println("Timeframe:");
        for (int i = 0; i < choices.getChildCount(); i++) {
            RadioButton choice = (RadioButton) choices.getChildAt(i);
            System.out.println((choice.isChecked() ? "  (x) " : "  ( ) ") + choice.getText());
        }
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        final ListView gainers = activity.findViewById(R.id.list_item);
        final ListView losers = activity.findViewById(R.id.list_item1);
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return !rows(gainers).isEmpty() && !rows(losers).isEmpty();
            }
        });
        System.out.println("Top gainers: " + rows(gainers));
        System.out.println("Top losers: " + rows(losers));
        market.stop();
    }

    /** Runs the main looper until done, for at most about five seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }
}
