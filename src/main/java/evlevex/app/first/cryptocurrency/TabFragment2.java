/*
 * Shows coin names scraped from a gainers page and keeps refetching them in the background.
 * onCreateView binds the shared listt to the ListView through an adapter, then starts a Title
 * task. The task's doInBackground loads the page with Jsoup into the shared doc field. Its
 * onPostExecute runs on the UI thread, picks a table by the timeframe value, copies the names into
 * gain_name and listt, and then starts another Title. Tapping a row opens the details screen with
 * a key built from a tab digit and the row position.
 */
package evlevex.app.first.cryptocurrency;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TabFragment2 extends Fragment {

    LinearLayout contentLayout;
    /**
     * Written by the background task and read on the UI thread in onPostExecute; it holds the last
     * fetched page, or null after a failed fetch.
     */
    Document doc = null;
    Title titleTask;
    TextView infoText;
    int count = 0;
    String currency;
    String[] gain_name;
    String[] gain_symbol;
    String[] gain_volume;
    String[] gain_price;
    String[] gain_per;
    ListView listview;
    /**
     * Backing list of the adapter; it is changed in place, and each change is followed by
     * notifyDataSetChanged so the ListView redraws.
     */
    ArrayList<String> listt = new ArrayList<>();
    ArrayAdapter adapter;
    /**
     * One Bundle serves every click; each click overwrites its stuff key before the Bundle is
     * copied into the Intent.
     */
    Bundle bundle = new Bundle();
    /**
     * Chooses the table: 1 is the 24-hour gainers table, 2 the 1-hour and 3 the 7-day; any other
     * value leaves the list empty.
     */
    int timeframe = 0 ;
    int gainCount = 0 ;
    int loseCount = 0;
    /**
     * Set to 1 after an IOException in the fetch; only the initializer and the constructor set it
     * to 0.
     */
    int fetchFailed=0;
    LayoutInflater savedInflater;
    Bundle savedState;
    ViewGroup savedContainer;

    public TabFragment2() { fetchFailed=0; }

    public void sets(int a){
        this.timeframe=a;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflater, container and saved state from the latest onCreateView call.
        savedInflater=inflater;
        savedContainer=container;
        savedState = savedInstanceState;

        View rootView = inflater.inflate(R.layout.tab_fragment_2, container, false);
        contentLayout = rootView.findViewById(R.id.ty1);
        contentLayout.setBackgroundResource(R.color.white);
        infoText = rootView.findViewById(R.id.textView);

        adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, listt);
        listview = rootView.findViewById(R.id.list_item);
        listview.setAdapter(adapter);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new Itemlist());
        // The first fetch starts only after infoText and adapter are assigned, because
        // onPostExecute uses both.
        titleTask = new Title();
        titleTask.execute();

        return rootView;
    }

    /**
     * True only when an active network exists and reports itself connected; a null NetworkInfo,
     * meaning no active network, gives false.
     */
    public boolean isInternetOn() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    private void getwebsite(){
        Elements name=null,symbol = null,volume = null,price = null,per = null,lname=null;

        try {
                 Document doc = null;
                 name = doc.select("div#gainers-24h.tab-pane.active table.table tbody td.no-wrap.currency-name");
                 symbol = doc.select("div#gainers-24h.tab-pane.active table.table tbody td.text-left");
                 volume = doc.select("div#gainers-24h.tab-pane.active table.table tbody td.no-wrap.text-right a.volume");
                 price = doc.select("div#gainers-24h.tab-pane.active table.table tbody td.no-wrap.text-right a.price");
                 per = doc.select("div#gainers-24h.tab-pane.active table.table tbody td.no-wrap.percent-24h.positive_change.text-right");
                 lname = doc.select("div#losers-24h.tab-pane.active table.table tbody td.no-wrap.currency-name");
                 doc.select("div#losers-24h.tab-pane.active table.table tbody td.text-left");
                 doc.select("div#losers-24h.tab-pane.active table.table tbody td.no-wrap.text-right a.volume");
                 doc.select("div#losers-24h.tab-pane.active table.table tbody td.no-wrap.text-right a.price");
                 doc.select("div#losers-24h.tab-pane.active table.table tbody td.no-wrap.percent-24h.negative_change.text-right");
            for (Element elem : name) gainCount++;
            for (Element elem : lname) loseCount++;

            gain_name = new String[gainCount];
            gain_symbol = new String[gainCount];
            gain_volume = new String[gainCount];
            gain_price = new String[gainCount];
            gain_per = new String[gainCount];

            int count2=0;
            for(Element myElem:name ){
                gain_name[count2] = myElem.getElementsByTag("a").first().text();
                listt.add(gain_name[count2]);
                adapter.notifyDataSetChanged();
                count2++;
            }
            count2=0;
            for(Element myElem:symbol ){
                gain_symbol[count2] = myElem.getElementsByTag("td").first().text();
                count2++;
            }
            count2=0;
            for(Element myElem:volume ){
                gain_volume[count2] = myElem.getElementsByTag("a").first().text();
                count2++;
            }
            count2=0;
            for(Element myElem:price ){
                gain_price[count2] = myElem.getElementsByTag("a").first().text();
                count2++;
            }count2=0;
            for(Element myElem:per ){
                gain_per[count2] = myElem.getElementsByTag("td").first().text();
                count2++;
            }

        } catch (Exception e) {
            Toast.makeText(getContext(),""+e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the details activity for the tapped row, passing the string "2" followed by the
     * position, so row 4 gives "24".
     */
    public class Itemlist implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i=new Intent(getActivity(),details.class);
            bundle.putString("stuff","2"+position);
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    /**
     * One fetch-and-display cycle; an AsyncTask instance can execute only once, so every refresh
     * needs a new Title.
     */
    private class Title extends AsyncTask <Void,Void,Void>{
        String title;

        @Override
        protected  Void  doInBackground(Void... voids) {
            try {

                // On IOException, doc is set to null, so onPostExecute shows Internet Failure
                // instead of parsing an earlier page again.
                doc = Jsoup.connect(System.getProperty("gainers.url", "https://coinmarketcap.com/gainers-losers/")).get();
                // A fresh 30-slot array is made after each successful fetch, and onPostExecute
                // fills it from index 0.
                gain_name =new String[30];

            } catch (IOException e) {
                doc = null;
                fetchFailed=1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            infoText.setText("Click to View the Details");
            // The value comes from gets() on a newly made TabFragment1, so anything passed through
            // sets() is replaced on every post.
            timeframe=new TabFragment1().gets();
            // Clearing first means each post shows only the newest page's names instead of adding
            // them to the old ones.
            listt.clear();
            adapter.notifyDataSetChanged();
            // Any exception here, including a null doc after a failed fetch, only changes
            // the text to Internet Failure.
            try {
                // Only the 24-hour selector requires the active class; the 1-hour and 7-day
                // selectors match their tab-pane by id alone.
                if (timeframe == 1) {
                    int count = 0;
                    Elements nam = doc.select("div#gainers-24h.tab-pane.active table.table tbody td.no-wrap.currency-name");
                    for (Element myElem : nam) {
                        // Takes the text of the first link in the cell; a cell with no link makes
                        // first() return null, so text() throws and the catch shows Internet
                        // Failure.
                        gain_name[count] = myElem.getElementsByTag("a").first().text();
                        listt.add(gain_name[count]);
                        adapter.notifyDataSetChanged();
                        count++;
                    }
                }
                if (timeframe == 2) {
                    int count = 0;
                    Elements nam = doc.select("div#gainers-1h.tab-pane table.table tbody td.no-wrap.currency-name");
                    for (Element myElem : nam) {
                        gain_name[count] = myElem.getElementsByTag("a").first().text();
                        listt.add(gain_name[count]);
                        adapter.notifyDataSetChanged();
                        count++;
                    }
                }
                if (timeframe == 3) {
                    int count = 0;
                    Elements nam = doc.select("div#gainers-7d.tab-pane table.table tbody td.no-wrap.currency-name");
                    for (Element myElem : nam) {
                        gain_name[count] = myElem.getElementsByTag("a").first().text();
                        listt.add(gain_name[count]);
                        adapter.notifyDataSetChanged();
                        count++;
                    }
                }
            }catch (Exception e){infoText.setText("Internet Failure");}

            // keep refreshing the list
            // The next fetch starts only after this one has posted, so one chain runs one request
            // at a time. Each goo() call starts a further chain that runs alongside it.
            new Title().execute();

        }
    }
    /**
     * Starts a new refresh chain; titleTask then refers only to the newest task.
     */
    public void goo(){
        titleTask = new Title();
        titleTask.execute();
    }
}
