/*
 * Shows coin names from a losers table of a fetched page. onCreateView binds listt to the ListView
 * through an adapter and starts a Title task. The task's background step loads the page into doc.
 * Its UI-thread step reads timeframe to pick the 24-hour, 1-hour or 7-day losers table and copies
 * the names into lose_name and listt. Each Title posts once and starts nothing further, so goo()
 * is the way to fetch again.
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

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TabFragment3 extends Fragment{

    LinearLayout contentLayout;
    Document doc = null;
    Title titleTask;
    TextView infoText;
    int count = 0;
    String currency;
    String[] lose_name;
    String[] lose_symbol;
    String[] lose_volume;
    String[] lose_price;
    String[] lose_per;
    ListView listview;
    ArrayList<String> listt = new ArrayList<>();
    ArrayAdapter adapter;
    Bundle bundle = new Bundle();
    int fetchFailed=0;
    /**
     * A default of 1 would select the 24-hour table, but onCreateView and onPostExecute both
     * overwrite it from TabFragment1.
     */
    int timeframe = 1 ;

    public void sets(int a){
        this.timeframe=a;
    }

    public TabFragment3() { fetchFailed=0; }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public boolean isInternetOn() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.tab_fragment_3, container, false);
        infoText = rootView.findViewById(R.id.textView);
        // The adapter wraps listt directly, so clearing or adding to listt followed by
        // notifyDataSetChanged updates the list.
        adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, listt);
        listview = rootView.findViewById(R.id.list_item1);
        listview.setAdapter(adapter);

        contentLayout = rootView.findViewById(R.id.ty2);
        contentLayout.setBackgroundResource(R.color.white);



        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new Itemlist());
        titleTask = new Title();
        titleTask.execute();
        // This assignment runs after the task has started, and onPostExecute reads timeframe
        // again, so the table shown follows the value at post time.
        timeframe=new TabFragment1().gets();


        return rootView;
    }



    /**
     * Opens the details activity with the string "3" followed by the row position, so row 0 gives
     * "30".
     */
    public class Itemlist implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i=new Intent(getActivity(),details.class);
            bundle.putString("stuff","3"+position);
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    /**
     * Runs one more fetch; every post clears and refills the list, so the task that posts last
     * decides what is shown.
     */
    public void goo(){
            new Title().execute();
    }

    private class Title extends AsyncTask <Void,Void,Void>{
        String title;

        @Override
        protected  Void  doInBackground(Void... voids) {
            try {
                doc = Jsoup.connect(System.getProperty("gainers.url", "https://coinmarketcap.com/gainers-losers/")).get();
                // A fresh 30-slot array is made after each successful fetch, and the post step
                // fills it from index 0.
                lose_name =new String[30];
            } catch (IOException e) {
                doc = null;
                fetchFailed=1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            infoText.setText("Click to View the Details");
            // Read again from a new TabFragment1 on every post, which replaces any value set
            // through sets().
            timeframe=new TabFragment1().gets();
            listt.clear();
            adapter.notifyDataSetChanged();
            // A null doc from a failed fetch also lands in the catch and shows Internet Failure.
            try {
                // Only the 24-hour selector requires the active class; the 1-hour and 7-day ones
                // match by id alone.
                if (timeframe==1){
                    int count=0;
                    Elements nam = doc.select("div#losers-24h.tab-pane.active table.table tbody td.no-wrap.currency-name");
                    for (Element myElem : nam) {
                        // The name is the first link's text; a cell with no link makes first()
                        // return null, and the exception lands in the catch.
                        lose_name[count] = myElem.getElementsByTag("a").first().text();
                        listt.add(lose_name[count]);
                        adapter.notifyDataSetChanged();
                        count++;
                    }
                }
                if(timeframe==2){
                    int count=0;
                    Elements nam = doc.select("div#losers-1h.tab-pane table.table tbody td.no-wrap.currency-name");
                    for (Element myElem : nam) {
                        lose_name[count] = myElem.getElementsByTag("a").first().text();
                        listt.add(lose_name[count]);
                        adapter.notifyDataSetChanged();
                        count++;
                    }
                }
                if(timeframe==3){
                    int count=0;
                    Elements nam = doc.select("div#losers-7d.tab-pane table.table tbody td.no-wrap.currency-name");
                    for (Element myElem : nam) {
                        lose_name[count] = myElem.getElementsByTag("a").first().text();
                        listt.add(lose_name[count]);
                        adapter.notifyDataSetChanged();
                        count++;
                    }
                }
            }
            catch (Exception e){infoText.setText("Internet Failure");}

        }
    }
}
