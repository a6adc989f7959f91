/*
 * Shows the saved entries of one calculator and lets the user reopen, annotate or delete them. On
 * creation, any old entries held in the "IRR_CALCULATION" preferences file are first copied into
 * the database and removed from the file. Then historyRecords is filled from rows whose name
 * matches calculatorName and handed to the adapter. Checking a row's date adds its id to
 * selectedRowIds, which controls the delete menu item and the title. After every delete or note
 * edit, the same list is cleared, refilled through DbUtil.insertRows and redrawn with
 * notifyDataSetChanged, so the adapter always reads the current database state.
 */
package com.apps.financialcalculators.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.Adapter.DbAdapter;
import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.DbUtil;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists the saved records of the calculator named by the Intent's "name" extra (default "IRR NPV
 * Calculator"). Tapping a row returns its input to the calling activity for editing, under the
 * "key" extra (default "IRR_CALCULATION"). The edit icon changes its note. Rows can be deleted
 * one at a time from the context menu, or several at once after checking their dates.
 */
public class IRRHistoryNew extends AppCompatActivity {

    /**
     * One map per database row, read by the adapter through keys such as "rowId", "input", "date",
     * "note", "name" and "category". The adapter holds this same list instance, so it must be
     * cleared and refilled in place, never replaced.
     */
    public List<Map<String, String>> historyRecords;

    public HistoryAdapter historyAdapter;

    private final int initialPosition = 0;

    public DbAdapter dbAdapter;

    /**
     * Captures the activity so that anonymous listeners and the inner adapter can use it as a
     * Context.
     */
    public Context activityContext = this;

    /**
     * Created in onCreateOptionsMenu with item id 0, which onOptionsItemSelected maps to
     * confirmDeleteSelected.
     */
    public MenuItem deleteMenuItem;

    /**
     * Database ids, as strings, of the rows checked for multi-delete; both getView and the delete
     * SQL read from it.
     */
    public ArrayList<String> selectedRowIds = new ArrayList<>();
    private AdView mAdView;
    ArrayList<String> sortedKeys;
    /**
     * Filters database rows by their name column and serves as the default title; resultKey names
     * the bundle entry that carries the chosen input back to the caller.
     */
    public String calculatorName;
    public String resultKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

        //For Ad display
        mAdView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(this.getApplicationContext());
        if (!sessionManager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else mAdView.setVisibility(View.GONE);


        final ListView listview = (ListView) findViewById(R.id.listview);
        // Each extra falls back to the IRR calculator's values when it is absent.
        calculatorName = getIntent().hasExtra("name") ? getIntent().getStringExtra("name") : "IRR NPV Calculator";
        resultKey = getIntent().hasExtra("key") ? getIntent().getStringExtra("key") : "IRR_CALCULATION";
        setTitle(calculatorName);
        dbAdapter = new DbAdapter(this);

        // Runs before the first load, so that entries migrated from preferences already appear in
        // the list.
        importSharedPreferences();
        historyRecords = new ArrayList<Map<String, String>>();
        DbUtil.insertRows(dbAdapter, "name=?", historyRecords, calculatorName);

        historyAdapter = new HistoryAdapter(IRRHistoryNew.this, historyRecords,
                R.layout.irr_history_row, new String[]{"date"}, new int[]{R.id.date});
        listview.setAdapter(historyAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // The cast requires that the record be a HashMap, which is Serializable and can
                // therefore go into the intent.
                HashMap<String, String> map = (HashMap<String, String>) historyRecords.get(position);
                Intent intent = new Intent(activityContext, IRRNPVCalculator.class);
                intent.putExtra("map", map);

                Bundle bundle = new Bundle();
                // The caller receives the row's raw input under resultKey, with "fromWhere" set to
                // "edit" to mark it as a reopened entry.
                bundle.putString(resultKey, map.get("input"));
                bundle.putString("fromWhere", "edit");
                intent.putExtras(bundle);

                // Returns the intent to the activity that started this one, then closes the list.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        registerForContextMenu(listview);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        deleteMenuItem = menu.add(0, 0, 0, R.string.delete);
        deleteMenuItem.setIcon(R.drawable.ic_action_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The menu can be rebuilt while rows are already checked, so the item's visibility follows
        // the current selection instead of always starting hidden.
        if (selectedRowIds.size() == 0) {
            deleteMenuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Please select");
        // Item id 10 is the value that onContextItemSelected checks for.
        menu.add(0, 10, 0, "Delete");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // A position into historyRecords, which lines up with the adapter rows because the adapter
        // shows this list.
        int index = info.position;

        if (item.getItemId() == 10) {
            // Deletes by _id, also bound to this calculator's name, so only a row belonging to the
            // listed calculator can match.
            if (DbUtil.executeStatement(dbAdapter, "DELETE from calculator where _id="
                    + String.valueOf(historyRecords.get(index).get("rowId"))
                    + " AND name=?", calculatorName)) {
                Toast.makeText(activityContext, R.string.alert_delete_success_msg, Toast.LENGTH_LONG).show();
                Util.noOpForContext(activityContext);
                // The list is reloaded from the database rather than having one entry removed,
                // keeping positions and rowIds consistent with the stored rows.
                historyRecords.clear();
                DbUtil.insertRows(dbAdapter, "name=?", historyRecords, calculatorName);
                historyAdapter.notifyDataSetChanged();

            } else {
                Toast.makeText(activityContext, R.string.alert_delete_fail_msg, Toast.LENGTH_LONG).show();
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Caches a row's child views on the recycled row view, so findViewById runs only when a row is
     * first inflated.
     */
    public static class RowViewHolder {
        TextView inputText;
        TextView noteText;
        CheckedTextView dateCheck;
        LinearLayout topLayout;
        ImageView editIcon;
    }

    class HistoryAdapter extends SimpleAdapter {

        private int[] rowColors = {0xFFFFFFFF, 0x1848ADFF};
        int layoutResId;

        public HistoryAdapter(Context context, List<Map<String, String>> historyRecords, int layoutResId, String[] from, int[] to) {
            super(context, historyRecords, layoutResId, from, to);
            // Assigns the outer field the list passed in; the only construction passes
            // historyRecords itself, so the shared instance stays the same.
            IRRHistoryNew.this.historyRecords = historyRecords;
            this.layoutResId = layoutResId;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final RowViewHolder holder;
            View vi = view;
            // A null view means no recycled row is available, so one is inflated and its holder
            // attached as the tag; otherwise the stored holder is reused.
            if (view == null) {

                vi = LayoutInflater.from(activityContext).inflate(layoutResId, null);
                holder = new RowViewHolder();
                holder.topLayout = (LinearLayout) vi.findViewById(R.id.topLayout);
                holder.inputText = (TextView) vi.findViewById(R.id.input);
                holder.noteText = (TextView) vi.findViewById(R.id.note);
                holder.dateCheck = (CheckedTextView) vi.findViewById(R.id.date);
                holder.editIcon = (ImageView) vi.findViewById(R.id.editIcon);

                vi.setTag(holder);
            } else {
                holder = (RowViewHolder) vi.getTag();

            }

            Map<String, String> map = historyRecords.get(i);

            holder.inputText
                    .setText(map.get("input"));
            final String rowId = historyRecords.get(i).get("rowId");
            // A recycled view may have last shown a different row, so the background and check
            // state are reset from selectedRowIds on every bind.
            if (selectedRowIds.contains(rowId)) {
                holder.topLayout.setBackgroundColor(0xffdcdcdc);
            } else {
                holder.topLayout.setBackgroundColor(0xff222222);
            }
            holder.dateCheck.setText(map.get("date"));
            if (selectedRowIds.contains(rowId)) {
                holder.dateCheck.setChecked(true);
            } else {
                holder.dateCheck.setChecked(false);
            }
            // The listener is replaced on each bind so it captures this row's rowId and holder
            // instead of those of a row the view showed before.
            holder.dateCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedRowIds.contains(rowId)) {
                        selectedRowIds.remove(rowId);
                        holder.topLayout.setBackgroundColor(0xff222222);
                        holder.dateCheck.setChecked(false);

                    } else {
                        selectedRowIds.add(rowId);
                        holder.topLayout.setBackgroundColor(0xff333333);
                        holder.dateCheck.setChecked(true);

                    }
                    // The title shows the selected count (two checked rows make it "2") and
                    // reverts to the calculator name once nothing is selected.
                    if (selectedRowIds.size() > 0) {
                        deleteMenuItem.setVisible(true);
                        setTitle("" + selectedRowIds.size());
                    } else {
                        deleteMenuItem.setVisible(false);
                        setTitle(calculatorName);
                    }
                }
            });
            holder.noteText
                    .setText(historyRecords.get(i).get("note"));
            holder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the record by position at click time, so the dialog reflects the list
                    // as it stands after any reload.
                    showEditDialog(historyRecords.get(i));
                }
            });
            return vi;
        }
    }

    /**
     * Shows the note editor built from the record; only OK saves, by passing the same dialog view
     * to editNote.
     */
    public void showEditDialog(final Map<String, String> record) {

        final View view = Util.buildEditNoteView(activityContext, record);

        Util.buildAlertDialog(activityContext, view, calculatorName, R.drawable.ic_edit_grey, null, getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNote(view, record);
            }
        }, getString(R.string.cancel), null).show();
    }

    private void editNote(View view, Map<String, String> record) {
        AutoCompleteTextView note = (AutoCompleteTextView) view.findViewById(R.id.note);


        // The date and time button texts are joined with a space and must match "yyyy-MM-dd EEE
        // HH:mm" in the US locale, giving the date portion, weekday and time in that order.
        long dateLong = Util.parseDateMillis(((Button) view.findViewById(R.id.dateButton)).getText().toString()
                + " " + ((Button) view.findViewById(R.id.timeButton)).getText().toString(), "yyyy-MM-dd EEE HH:mm", Locale.US);
        long updatedDate = Calendar.getInstance().getTimeInMillis();
        String noteEditTextStr = note.getText().toString();

        // The adapter is opened on demand, because an earlier operation may have left it closed.
        if (!dbAdapter.isOpen()) {
            dbAdapter.open();
        }

        String rowId = record.get("rowId");
        // A rowId that is not a number falls back to -1. Only name, category, input, the new note
        // and the two timestamps are passed; the remaining fields are empty strings, and the
        // update time is the current moment.
        dbAdapter.updateById("calculator",
                Util.parseIntWithFallback(rowId, -1),
                dbAdapter.buildCalculatorValues(record.get("name"), record.get("category"),
                        record.get("input"), noteEditTextStr, "", "", "", "", "", dateLong, updatedDate, ""));


        // Reloading from the database makes the edited note and date appear in the list.
        historyRecords.clear();
        DbUtil.insertRows(dbAdapter, "name=?", historyRecords, calculatorName);
        historyAdapter.notifyDataSetChanged();
    }

    private void importSharedPreferences() {
        SharedPreferences sharedPrefs = getSharedPreferences("IRR_CALCULATION", MODE_PRIVATE);
        // Every entry is treated as a saved calculation: the key is its timestamp in milliseconds
        // and the value is its input text.
        Map map = sharedPrefs.getAll();
        String[] values = null;
        if (map != null && map.size() != 0) {
            sortedKeys = new ArrayList<>(map.keySet());
            // A descending string sort; for keys of equal length this puts the largest timestamp,
            // and thus the newest entry, first.
            Collections.sort(sortedKeys, Collections.reverseOrder());
            values = new String[sortedKeys.size()];
            for (int i = 0; i < sortedKeys.size(); i++) {
                values[i] = (sharedPrefs.getString(sortedKeys.get(i), ""));
                // A key that cannot be parsed as a long is dated now instead.
                long dateLong = Util.parseLongOrDefault(
                        sortedKeys.get(i), Calendar.getInstance().getTime().getTime());
                HashMap<String, String> calculatorValueMap = new HashMap<>();
                // Imported entries are always filed under "IRR NPV Calculator", whatever
                // calculatorName this screen was opened with.
                calculatorValueMap.put("name", "IRR NPV Calculator");
                calculatorValueMap.put("input", values[i]);
                calculatorValueMap.put("dateLong", "" + dateLong);
                DbUtil.saveCalculatorEntry(activityContext, null,
                        calculatorValueMap);
            }
            // commit() writes synchronously, and clearing the file once every entry is saved means
            // the migration runs only once.
            sharedPrefs.edit().clear().commit();

        }
    }

    private void confirmDeleteSelected() {

        Util.buildAlertDialog(activityContext, null,
                getString(R.string.alert),
                android.R.drawable.ic_dialog_alert,
                "Do you want to delete the selected records?",
                getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds an "_id in (...)" list from the selected ids joined with commas,
                        // and restricts it to this calculator's name.
                        if (DbUtil.executeStatement(dbAdapter, "DELETE from calculator"
                                + " where _id in (" + DbUtil.toSqlInList(Util
                                .joinTrimmed(selectedRowIds.toArray(new String[selectedRowIds.size()]), ",")) + ")"
                                + " AND name=?", calculatorName)) {
                            Toast.makeText(activityContext, R.string.alert_delete_success_msg, Toast.LENGTH_LONG).show();
                            // The selection is emptied only after a successful delete; on failure
                            // the checked rows stay selected.
                            selectedRowIds.clear();
                            Util.noOpForContext(activityContext);
                            historyRecords.clear();
                            DbUtil.insertRows(dbAdapter, "name=?", historyRecords, calculatorName);
                            historyAdapter.notifyDataSetChanged();
                            // With nothing selected, the delete item is hidden and the title
                            // returns to the calculator name, matching the state the row click
                            // handler produces.
                            deleteMenuItem.setVisible(false);
                            setTitle(calculatorName);

                        } else {
                            Toast.makeText(activityContext, R.string.alert_delete_fail_msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }, getResources().getString(R.string.cancel), null).show();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide animation whenever the list closes through finish(), including after a
        // row is chosen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's Up arrow behaves like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            // Item id 0 is the delete item added in onCreateOptionsMenu.
            case 0:
                confirmDeleteSelected();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


}
