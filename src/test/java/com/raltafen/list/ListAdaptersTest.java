/*
 * Exercises the list adapters under Robolectric with a plain Application, feeding
 * HeaderListAdapter, SimpleArrayListAdapter and ExpandableListViewAdapter small in-memory lists.
 * Airline gives rows a toString to show and filter on. TestHeaderAdapter leaves populateView
 * empty, so only the base class's behaviour is tested. A filter reports back through the main
 * looper, so filter pumps that looper until the result arrives before rows reads the adapter.
 */
package com.raltafen.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The list adapters' rules: which rows are headers, and what a filter keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListAdaptersTest {

    /**
     * Rows show and filter through toString, so name is the only text a filter can match.
     */
    static class Airline {
        String name;
        Airline(String name) { this.name = name; }
        @Override public String toString() { return name; }
    }

    static class TestHeaderAdapter extends HeaderListAdapter {
        TestHeaderAdapter(ArrayList<ListAdapterItem> items) {
            // simple_list_item_1 is used for object rows and list_divider for header rows; the
            // header text lands in R.id.text, as a test below checks.
            super(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, R.layout.list_divider, items);
        }
        @Override protected void populateView(int position, ListAdapterItem item, View view) { }
    }

    /**
     * Filter results are published through the main looper, which Robolectric does not run on its
     * own. The loop idles the looper and then waits 10 ms, for up to 500 rounds. The final
     * assertion turns a timeout into a test failure instead of reading unfiltered rows.
     */
    private static void filter(ArrayListAdapter<?> adapter, String text) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        adapter.getFilter().filter(text, count -> done.countDown());
        for (int i = 0; i < 500 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(10, TimeUnit.MILLISECONDS);
        }
        assertEquals("filter finished", 0, done.getCount());
    }

    /**
     * Joins each item's toString with "|", giving "" for an empty adapter. getCount and getItem
     * reflect the last filter, so this shows the filtered rows.
     */
    private static String rows(ArrayListAdapter<?> adapter) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.append(i == 0 ? "" : "|").append(adapter.getItem(i));
        return rows.toString();
    }

    private static ArrayList<ListAdapterItem> airlineRows() {
        // Two headers, each followed by two airlines, so positions 0 and 3 are headers.
        return new ArrayList<>(Arrays.asList(
                new ListAdapterItem(null, "Top airlines"),
                new ListAdapterItem(new Airline("Delta (DL)"), null),
                new ListAdapterItem(new Airline("Alaska (AS)"), null),
                new ListAdapterItem(null, "Other airlines"),
                new ListAdapterItem(new Airline("Lufthansa (LH)"), null),
                new ListAdapterItem(new Airline("Air Canada (AC)"), null)));
    }

    @Test
    public void headerIsALabelWithoutAnObject() {
        ListAdapterItem header = new ListAdapterItem(null, "Top airlines");
        assertTrue(header.isHeader());
        assertEquals("Top airlines", header.getHeaderText());

        Airline delta = new Airline("Delta (DL)");
        ListAdapterItem item = new ListAdapterItem(delta, null);
        assertFalse(item.isHeader());
        assertEquals("Delta (DL)", item.toString());
        assertEquals(delta, item.getObject());

        // The third argument is the icon, and the label replaces the object's toString as the row
        // text.
        ListAdapterItem labelled = new ListAdapterItem(delta, "DL | #12", "a");
        assertFalse(labelled.isHeader());
        assertEquals("DL | #12", labelled.toString());
        assertEquals("a", labelled.getIcon());
    }

    @Test
    public void headerRowsHaveTheirOwnViewType() {
        TestHeaderAdapter adapter = new TestHeaderAdapter(airlineRows());
        // Headers get view type 1 and object rows view type 0.
        assertEquals(2, adapter.getViewTypeCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(3));

        // A null convertView makes the adapter inflate a fresh header layout.
        View header = adapter.getView(3, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Other airlines", ((TextView) header.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void filterKeepsMatchingRowsUnderTheirHeaders() throws InterruptedException {
        TestHeaderAdapter adapter = new TestHeaderAdapter(airlineRows());

        filter(adapter, "AIR");
        // The match ignores case and looks only at airline rows: "Top airlines" also contains
        // "air" but is dropped, because no airline under it matched.
        assertEquals("Other airlines|Air Canada (AC)", rows(adapter));

        filter(adapter, "a");
        // "a" matches every airline, so both headers come back with all their rows.
        assertEquals("Top airlines|Delta (DL)|Alaska (AS)|Other airlines|Lufthansa (LH)|Air Canada (AC)", rows(adapter));

        filter(adapter, "xyz");
        // With no row matching, no header is kept either.
        assertEquals(0, adapter.getCount());

        filter(adapter, "");
        // Empty text brings back all six rows.
        assertEquals(6, adapter.getCount());
    }

    @Test
    public void plainAdapterFiltersOnTheRowText() throws InterruptedException {
        ArrayList<String> titles = new ArrayList<>(Arrays.asList("Mr", "Mrs", "Ms", "Dr"));
        SimpleArrayListAdapter<String> adapter = new SimpleArrayListAdapter<>(RuntimeEnvironment.getApplication(), titles);

        View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // Without a layout argument, the row text appears in android.R.id.text1.
        assertEquals("Mrs", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        filter(adapter, " mR ");
        // The filter text is trimmed and compared without case, so "Ms" and "Dr" drop out.
        assertEquals("Mr|Mrs", rows(adapter));

        adapter.clear();
        adapter.addObject("Prof");
        // After clear and addObject, the new row shows even though "Prof" does not match the last
        // filter text.
        assertEquals("Prof", rows(adapter));
    }

    @Test
    public void expandableHeaderGroupsHaveTheirOwnType() {
        // A group built with a label and no children is a header; the group built with null is an
        // ordinary group that holds children.
        ExpandableListGroup<String> header = new ExpandableListGroup<>("Not listed");
        ExpandableListGroup<String> denver = new ExpandableListGroup<>(null);
        denver.getChildren().add("UA | #1");
        denver.getChildren().add("UA | #2");
        ExpandableListViewAdapter<ExpandableListGroup<String>, String> adapter =
                new ExpandableListViewAdapter<ExpandableListGroup<String>, String>(RuntimeEnvironment.getApplication(), 0, 0, 0,
                        new ArrayList<>(Arrays.asList(header, denver))) {
                    @Override protected void populateGroupView(ExpandableListGroup<String> group, View view) { }
                    @Override protected void populateChildView(String child, View view) { }
                };

        assertTrue(header.isHeader());
        assertFalse(denver.isHeader());
        // Header groups get type 1 and ordinary groups type 0, the same split HeaderListAdapter
        // uses for rows.
        assertEquals(1, adapter.getGroupType(0));
        assertEquals(0, adapter.getGroupType(1));
        assertEquals(2, adapter.getChildrenCount(1));
        // Child indexes count within the group: child 1 of group 1 is the second child added to
        // it.
        assertEquals("UA | #2", adapter.getChild(1, 1));
    }
}
