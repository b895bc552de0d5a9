/*
 * Tests drive MainActivity under Robolectric against a MarketPage server that builds its page from
 * a temporary CSV. Each test opens the activity on one pager page and waits for the lists or text
 * to load. It then checks rows, status text, started intents and details text. The static
 * TabFragment1.timeframe is shared by every fragment instance, so setup resets it before each
 * test. Setup creates the file and server, and teardown stops the server before deleting the file.
 */
package evlevex.app.first.cryptocurrency;

import static evlevex.app.first.cryptocurrency.StartApp.rows;
import static evlevex.app.first.cryptocurrency.StartApp.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import market.MarketPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * MarketPage reads the changes from columns 4, 5 and 6, so 1h, 24h and 7d must stay in this
     * order.
     */
    static final String HEADER = "name,symbol,volume,price,1h,24h,7d\n";

    Path csv;
    MarketPage market;

    @Before
    public void startMarket() throws Exception {
        // A static value keeps whatever an earlier test set, so this restores 1 (24h) as the
        // starting choice.
        TabFragment1.timeframe = 1;
        // With these coins, the 24h gainers are Beta (5.0) then Alpha (3.0), and the 24h losers
        // are Gamma (-4.0) then Delta (-1.0). The 7d gainers are Beta (4.0) then Gamma (1.0).
        csv = Files.createTempFile("coins", ".csv");
        write(HEADER
                + "Alpha,ALP,1000,1.50,0.5,3.0,-2.0\n"
                + "Beta,BET,2000,2.50,-1.0,5.0,4.0\n"
                + "Gamma,GAM,3000,3.50,2.0,-4.0,1.0\n"
                + "Delta,DEL,4000,4.50,-3.0,-1.0,-6.0\n");
        market = new MarketPage(csv);
        // The server binds port 0, so the port differs per test and its address is published
        // before any activity is opened.
        System.setProperty("gainers.url", market.url());
    }

    @After
    public void stopMarket() throws Exception {
        // The server is stopped first so no request reads the file while it is being deleted.
        market.stop();
        Files.delete(csv);
    }

    void write(String coins) throws Exception {
        Files.write(csv, coins.getBytes(StandardCharsets.UTF_8));
    }

    /** MainActivity with its pager on the given page. */
    static MainActivity open(int page) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        return activity;
    }

    /**
     * Returns the first attached fragment of that type and fails the test with an AssertionError
     * if there is none.
     */
    static <T> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * waitFor gives up silently after about five seconds, so the assertEquals afterwards is what
     * reports the rows actually shown.
     */
    static void waitForRows(final ListView list, final List<String> expected) throws InterruptedException {
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return rows(list).equals(expected);
            }
        });
        assertEquals(expected, rows(list));
    }

    static void waitForText(final TextView view, final String expected) throws InterruptedException {
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return view.getText().toString().equals(expected);
            }
        });
        assertEquals(expected, view.getText().toString());
    }

    /**
     * The status TextView sits in the list's parent view, next to the list.
     */
    static TextView info(ListView list) {
        return ((View) list.getParent()).findViewById(R.id.textView);
    }

    @Test
    public void pagerHoldsTimeframeGainersAndLosers() {
        // Page 1 is the middle page, and a ViewPager keeps its neighbours attached, so all three
        // fragments are present in pager order.
        MainActivity activity = open(1);
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            pages.add(fragment.getClass());
        }
        assertEquals(asList(TabFragment1.class, TabFragment2.class, TabFragment3.class), pages);
    }

    @Test
    public void pickingATimeframeChangesWhatGetsReturns() {
        RadioGroup choices = open(0).findViewById(R.id.timeframe);
        // Child 1 gives timeframe 2 (1h) and child 2 gives 3 (7d). A fresh TabFragment1 sees the
        // value only because the field is static.
        choices.getChildAt(1).performClick();
        assertEquals(2, new TabFragment1().gets());
        choices.getChildAt(2).performClick();
        assertEquals(3, new TabFragment1().gets());
    }

    @Test
    public void gainersListTheChosenTimeframe() throws Exception {
        MainActivity activity = open(0);
        ((RadioGroup) activity.findViewById(R.id.timeframe)).getChildAt(2).performClick();
        ListView gainers = activity.findViewById(R.id.list_item);
        waitForRows(gainers, asList("Beta", "Gamma"));
        assertEquals("Click to View the Details", info(gainers).getText().toString());
    }

    @Test
    public void losersListTheChosenTimeframe() throws Exception {
        ListView losers = open(2).findViewById(R.id.list_item1);
        waitForRows(losers, asList("Gamma", "Delta"));
    }

    @Test
    public void tappingARowOpensDetailsWithItsTableAndPosition() throws Exception {
        MainActivity activity = open(1);
        ListView gainers = activity.findViewById(R.id.list_item);
        ListView losers = activity.findViewById(R.id.list_item1);
        waitForRows(gainers, asList("Beta", "Alpha"));
        waitForRows(losers, asList("Gamma", "Delta"));
        // Row 1 of the gainers must start details with "21", and row 0 of the losers with "30".
        gainers.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(details.class.getName(), started.getComponent().getClassName());
        assertEquals("21", started.getStringExtra("stuff"));
        losers.performItemClick(null, 0, 0);
        assertEquals("30", shadowOf(activity).getNextStartedActivity().getStringExtra("stuff"));
    }

    /**
     * A null stuff leaves the extra out entirely, which must show "Network failure".
     */
    static TextView details(String stuff) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), details.class);
        if (stuff != null) intent.putExtra("stuff", stuff);
        return Robolectric.buildActivity(details.class, intent).setup().get().findViewById(R.id.d1);
    }

    @Test
    public void detailsShowTheRowOfTheChosenTableAndTimeframe() throws Exception {
        // Each detail is the row of the chosen table and timeframe. "21" at 24h is gainers row 1,
        // Alpha at 3.0. "30" at 1h is losers row 0: Delta (-3.0) comes before Beta (-1.0). "31" at
        // 7d is losers row 1: Delta (-6.0) comes before Alpha (-2.0).
        waitForText(details("21"), "Currency : Alpha\nSymbol : ALP\nVolume : $1000\nPrice : $1.50\nPercentage : 3.0%");
        TabFragment1.timeframe = 2;
        waitForText(details("30"), "Currency : Delta\nSymbol : DEL\nVolume : $4000\nPrice : $4.50\nPercentage : -3.0%");
        TabFragment1.timeframe = 3;
        waitForText(details("31"), "Currency : Alpha\nSymbol : ALP\nVolume : $1000\nPrice : $1.50\nPercentage : -2.0%");
        waitForText(details(null), "Network failure");
    }

    @Test
    public void gooFetchesThePageAgain() throws Exception {
        MainActivity activity = open(2);
        ListView losers = activity.findViewById(R.id.list_item1);
        waitForRows(losers, asList("Gamma", "Delta"));
        // MarketPage rereads the file on every request, so after goo() the only 24h loser is Omega
        // at -9.0.
        write(HEADER + "Omega,OMG,10,0.10,1.0,-9.0,1.0\n");
        fragment(activity, TabFragment3.class).goo();
        waitForRows(losers, asList("Omega"));
    }

    @Test
    public void isInternetOnOnlyWithAConnectedNetwork() {
        MainActivity activity = open(1);
        TabFragment2 gainers = fragment(activity, TabFragment2.class);
        TabFragment3 losers = fragment(activity, TabFragment3.class);
        assertTrue(gainers.isInternetOn());
        assertTrue(losers.isInternetOn());
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a disconnected active network and no active network at all must count as offline.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(gainers.isInternetOn());
        assertFalse(losers.isInternetOn());
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(gainers.isInternetOn());
        assertFalse(losers.isInternetOn());
    }

    @Test
    public void anUnreadablePageShowsAFailure() throws Exception {
        // Stopping the server before opening makes every fetch fail, both for the two lists and
        // for the details.
        market.stop();
        MainActivity activity = open(1);
        waitForText(info(activity.findViewById(R.id.list_item)), "Internet Failure");
        waitForText(info(activity.findViewById(R.id.list_item1)), "Internet Failure");
        waitForText(details("20"), "Network failure");
    }
}
