/*
 * Shows the details of one row from a gainers or losers table on a downloaded web page. onCreate
 * reads a row code from the launching intent and starts an AsyncTask. The task's background step
 * downloads and parses the page with jsoup into the shared doc field. Its UI-thread step picks the
 * table from the code's first character and a timeframe value, then reads the row given by the
 * rest of the code. The row's name, symbol, volume, price and percentage are kept in activity
 * fields and written into one TextView, and any exception in that step replaces the text with a
 * failure message.
 */
package evlevex.app.first.cryptocurrency;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Activity whose fields are written by the inner task rather than passed back as a result, so they
 * belong to this screen instance and each new launch starts from the initial values below.
 */
public class details extends AppCompatActivity {

    /**
     * Single output view: it shows the connecting message, then either the row details, the parsed
     * row position or the failure text.
     */
    TextView infoText;
    /**
     * Row code from the intent: a leading '3' selects the losers tables, a leading '2' the gainers
     * tables, and the remaining digits give the zero-based row, e.g. "25" means the sixth gainers
     * row.
     */
    String stuff1;

    /**
     * Parsed page, set by the background step and read afterwards on the UI thread; it stays null
     * when the download fails.
     */
    Document doc=null;
    /**
     * name starts empty while symbol, volume, price and percentage start null, so a row that is
     * never found shows an empty name but the word null for the other four.
     */
    String name="";
    String symbol;
    String volume;
    String price;
    String percentage;
    /**
     * Timeframe selector: 1 reads the 24-hour tables, 2 the 1-hour tables and 3 the 7-day tables;
     * this initial value is replaced before it is used.
     */
    int timeframe=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the d1 view cannot be found.
        setContentView(R.layout.details);

        infoText=findViewById(R.id.d1);
        infoText.setText("Connecting with server...");
        // A missing "stuff" extra leaves stuff1 null, which later ends as "Network failure".
        stuff1 = getIntent().getStringExtra("stuff");

        // The download runs off the UI thread, so onCreate returns at once and the connecting
        // message stays visible until the task finishes.
        new Title().execute();

    }



    /**
     * AsyncTask runs onPostExecute on the UI thread only after doInBackground returns, which
     * guarantees doc has been assigned or left null before it is read.
     */
    private class Title extends AsyncTask<Void, Void, Void> {

        String title;
        /**
         * Runs on a worker thread, so it only fetches and parses and leaves every view update to
         * onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Jsoup.connect(...).get() performs an HTTP GET and parses the response into a
                // Document; the gainers.url system property, when set, replaces the default
                // address.
                doc = Jsoup.connect(System.getProperty("gainers.url", "https://coinmarketcap.com/gainers-losers/")).get();


            }
            catch (IOException e) {

                // A failed download is only logged; doc stays null, the first select call later
                // throws, and the UI step turns that into the failure message.
                e.printStackTrace();

            }
            // Nothing is handed to onPostExecute; the page travels through the shared doc field.
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            try {

                int z;

                // The timeframe is read through gets on a freshly constructed TabFragment1; a
                // value other than 1, 2 or 3 matches no branch below.
                timeframe = new TabFragment1().gets();


                // Only the first character chooses the table. An empty code throws
                // StringIndexOutOfBoundsException and a non-numeric remainder throws
                // NumberFormatException, both ending in the failure message; any other first
                // character sets nothing, so the connecting message stays.
                if (stuff1.charAt(0) == '3') {

                    //3X

                    int pos = Integer.parseInt(stuff1.substring(1));


                    // The 24-hour selectors also require the active class on the tab div, which
                    // the 1-hour and 7-day selectors do not.
                    if (timeframe == 1) {
                        //24-hour
                        Elements l1 = doc.select("div#losers-24h.tab-pane.active table.table tbody td.no-wrap.currency-name");
                        // The five lists are matched only by position: the same index is taken
                        // from each, so the values belong to one coin only if every list holds one
                        // entry per table row in the same order.
                        z = 0;
                        Elements l2 = doc.select("div#losers-24h.tab-pane.active table.table tbody td.text-left");
                        Elements l3 = doc.select("div#losers-24h.tab-pane.active table.table tbody td.no-wrap.text-right a.volume");
                        Elements l4 = doc.select("div#losers-24h.tab-pane.active table.table tbody td.no-wrap.text-right a.price");
                        Elements l5 = doc.select("div#losers-24h.tab-pane.active table.table tbody td.no-wrap.percent-24h.negative_change.text-right");

                        // Each loop walks the whole list and keeps only the entry at the wanted
                        // position; with pos 0 the counter reaches 1 on the first element and that
                        // one is taken.
                        for (Element list : l1) {

                            z++;

                            // z counts from 1, so comparing with pos + 1 makes pos zero-based; a
                            // negative pos or one past the last row assigns nothing.
                            if (z == pos + 1) {

                                // The first link inside the name cell supplies the currency name;
                                // a cell without a link makes first() return null and text()
                                // throw.
                                name = list.getElementsByTag("a").first().text();


                            }


                        }
                        // The counter must be reset before each list, otherwise positions would
                        // carry over from the previous loop.
                        z = 0;
                        for (Element list : l2) {

                            z++;
                            if (z == pos + 1) {

                                // jsoup's getElementsByTag includes the element it is called on,
                                // so this returns the matched cell's own text.
                                symbol = list.getElementsByTag("td").first().text();


                            }


                        }

                        z = 0;
                        for (Element list : l3) {

                            z++;
                            if (z == pos + 1) {

                                // The selector already matched the a.volume link, so this lookup
                                // returns that link itself and its text is the volume.
                                volume = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : l4) {

                            z++;
                            if (z == pos + 1) {

                                price = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : l5) {

                            z++;
                            if (z == pos + 1) {

                                // The percentage selector requires the negative_change class, so
                                // only cells marked that way are counted and indexed.
                                percentage = list.getElementsByTag("td").first().text();


                            }


                        }


                        // Written only after all five loops finish; an exception in any loop skips
                        // this and shows the failure text instead.
                        infoText.setText("Currency : " + name + "\n" +
                                "Symbol : " + symbol + "\n" +
                                "Volume : " + volume + "\n" +
                                "Price : " + price + "\n" +
                                "Percentage : " + percentage
                        );
                    }

                    // Same five lookups against the losers-1h tab, with percent-1h cells for the
                    // percentage.
                    if (timeframe == 2) {
                        //1-hour

                        Elements l1 = doc.select("div#losers-1h.tab-pane table.table tbody td.no-wrap.currency-name");

                        z = 0;
                        Elements l2 = doc.select("div#losers-1h.tab-pane table.table tbody td.text-left");
                        Elements l3 = doc.select("div#losers-1h.tab-pane table.table tbody td.no-wrap.text-right a.volume");
                        Elements l4 = doc.select("div#losers-1h.tab-pane table.table tbody td.no-wrap.text-right a.price");
                        Elements l5 = doc.select("div#losers-1h.tab-pane table.table tbody td.no-wrap.percent-1h.negative_change.text-right");
                        for (Element list : l1) {

                            z++;

                            if (z == pos + 1) {

                                name = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : l2) {

                            z++;
                            if (z == pos + 1) {

                                symbol = list.getElementsByTag("td").first().text();


                            }


                        }

                        z = 0;
                        for (Element list : l3) {

                            z++;
                            if (z == pos + 1) {

                                volume = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : l4) {

                            z++;
                            if (z == pos + 1) {

                                price = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : l5) {

                            z++;
                            if (z == pos + 1) {

                                percentage = list.getElementsByTag("td").first().text();


                            }


                        }


                        infoText.setText("Currency : " + name + "\n" +
                                "Symbol : " + symbol + "\n" +
                                "Volume : " + volume + "\n" +
                                "Price : " + price + "\n" +
                                "Percentage : " + percentage
                        );
                    }

                    // Same five lookups against the losers-7d tab, with percent-7d cells for the
                    // percentage.
                    if (timeframe == 3) {
                        //7-day

                        Elements l1 = doc.select("div#losers-7d.tab-pane table.table tbody td.no-wrap.currency-name");
                        z = 0;
                        Elements l2 = doc.select("div#losers-7d.tab-pane table.table tbody td.text-left");
                        Elements l3 = doc.select("div#losers-7d.tab-pane table.table tbody td.no-wrap.text-right a.volume");
                        Elements l4 = doc.select("div#losers-7d.tab-pane table.table tbody td.no-wrap.text-right a.price");
                        Elements l5 = doc.select("div#losers-7d.tab-pane table.table tbody td.no-wrap.percent-7d.negative_change.text-right");
                        for (Element list : l1) {

                            z++;

                            if (z == pos + 1) {

                                name = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : l2) {

                            z++;
                            if (z == pos + 1) {

                                symbol = list.getElementsByTag("td").first().text();


                            }


                        }

                        z = 0;
                        for (Element list : l3) {

                            z++;
                            if (z == pos + 1) {

                                volume = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : l4) {

                            z++;
                            if (z == pos + 1) {

                                price = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : l5) {

                            z++;
                            if (z == pos + 1) {

                                percentage = list.getElementsByTag("td").first().text();


                            }


                        }


                        infoText.setText("Currency : " + name + "\n" +
                                "Symbol : " + symbol + "\n" +
                                "Volume : " + volume + "\n" +
                                "Price : " + price + "\n" +
                                "Percentage : " + percentage
                        );
                    }


                }


                // A leading '2' runs the same lookups against the gainers tabs, whose percentage
                // cells carry positive_change instead of negative_change.
                if (stuff1.charAt(0) == '2') {

                    //2X

                    int pos = Integer.parseInt(stuff1.substring(1));
                    // The parsed position is shown first and stays on screen only when timeframe
                    // matches none of the three branches; otherwise the details overwrite it.
                    infoText.setText("" + pos);

                    if (timeframe == 1) {
                        //24-hour
                        Elements g1 = doc.select("div#gainers-24h.tab-pane.active table.table tbody td.no-wrap.currency-name");
                        z = 0;
                        Elements g2 = doc.select("div#gainers-24h.tab-pane.active table.table tbody td.text-left");
                        Elements g3 = doc.select("div#gainers-24h.tab-pane.active table.table tbody td.no-wrap.text-right a.volume");
                        Elements g4 = doc.select("div#gainers-24h.tab-pane.active table.table tbody td.no-wrap.text-right a.price");
                        Elements g5 = doc.select("div#gainers-24h.tab-pane.active table.table tbody td.no-wrap.percent-24h.positive_change.text-right");

                        for (Element list : g1) {

                            z++;
                            // Same zero-based match as in the losers branch: code "20" takes the
                            // first gainers row.
                            if (z == pos + 1) {
                                name = list.getElementsByTag("a").first().text();


                            }
                        }

                        z = 0;
                        for (Element list : g2) {
                            z++;
                            if (z == pos + 1) {

                                symbol = list.getElementsByTag("td").first().text();


                            }


                        }

                        z = 0;
                        for (Element list : g3) {

                            z++;
                            if (z == pos + 1) {

                                volume = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : g4) {

                            z++;
                            if (z == pos + 1) {

                                price = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : g5) {

                            z++;
                            if (z == pos + 1) {

                                percentage = list.getElementsByTag("td").first().text();


                            }


                        }


                        // One value per line; an unassigned field prints as null, while name
                        // prints empty.
                        infoText.setText("Currency : " + name + "\n" +
                                "Symbol : " + symbol + "\n" +
                                "Volume : " + volume + "\n" +
                                "Price : " + price + "\n" +
                                "Percentage : " + percentage
                        );
                    }

                    // 1-hour gainers: gainers-1h tab with percent-1h cells.
                    if (timeframe == 2) {
                        //1-hour

                        Elements g1 = doc.select("div#gainers-1h.tab-pane table.table tbody td.no-wrap.currency-name");
                        z = 0;
                        Elements g2 = doc.select("div#gainers-1h.tab-pane table.table tbody td.text-left");
                        Elements g3 = doc.select("div#gainers-1h.tab-pane table.table tbody td.no-wrap.text-right a.volume");
                        Elements g4 = doc.select("div#gainers-1h.tab-pane table.table tbody td.no-wrap.text-right a.price");
                        Elements g5 = doc.select("div#gainers-1h.tab-pane table.table tbody td.no-wrap.percent-1h.positive_change.text-right");
                        for (Element list : g1) {

                            z++;

                            if (z == pos + 1) {

                                name = list.getElementsByTag("a").first().text();


                            }


                        }

                        z = 0;
                        for (Element list : g2) {

                            z++;
                            if (z == pos + 1) {

                                symbol = list.getElementsByTag("td").first().text();


                            }


                        }

                        z = 0;
                        for (Element list : g3) {

                            z++;
                            if (z == pos + 1) {

                                volume = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : g4) {

                            z++;
                            if (z == pos + 1) {

                                price = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : g5) {

                            z++;
                            if (z == pos + 1) {

                                percentage = list.getElementsByTag("td").first().text();


                            }


                        }


                        infoText.setText("Currency : " + name + "\n" +
                                "Symbol : " + symbol + "\n" +
                                "Volume : " + volume + "\n" +
                                "Price : " + price + "\n" +
                                "Percentage : " + percentage
                        );
                    }

                    // 7-day gainers: gainers-7d tab with percent-7d cells.
                    if (timeframe == 3) {
                        //7-day

                        Elements g1 = doc.select("div#gainers-7d.tab-pane table.table tbody td.no-wrap.currency-name");
                        z = 0;
                        Elements g2 = doc.select("div#gainers-7d.tab-pane table.table tbody td.text-left");
                        Elements g3 = doc.select("div#gainers-7d.tab-pane table.table tbody td.no-wrap.text-right a.volume");
                        Elements g4 = doc.select("div#gainers-7d.tab-pane table.table tbody td.no-wrap.text-right a.price");
                        Elements g5 = doc.select("div#gainers-7d.tab-pane table.table tbody td.no-wrap.percent-7d.positive_change.text-right");
                        for (Element list : g1) {

                            z++;

                            if (z == pos + 1) {

                                name = list.getElementsByTag("a").first().text();


                            }


                        }

                        z = 0;
                        for (Element list : g2) {

                            z++;
                            if (z == pos + 1) {

                                symbol = list.getElementsByTag("td").first().text();


                            }


                        }

                        z = 0;
                        for (Element list : g3) {

                            z++;
                            if (z == pos + 1) {

                                volume = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : g4) {

                            z++;
                            if (z == pos + 1) {

                                price = list.getElementsByTag("a").first().text();


                            }


                        }
                        z = 0;
                        for (Element list : g5) {

                            z++;
                            if (z == pos + 1) {

                                percentage = list.getElementsByTag("td").first().text();


                            }


                        }


                        infoText.setText("Currency : " + name + "\n" +
                                "Symbol : " + symbol + "\n" +
                                "Volume : " + volume + "\n" +
                                "Price : " + price + "\n" +
                                "Percentage : " + percentage
                        );
                    }


                }

            }
            catch(Exception e){
                // Catches every exception from this step, such as a null doc, a bad row code or a
                // null first() result, so each ends as the same message.
                infoText.setText("Network failure");
            }
        }
    }

}
