package com.apps.financialcalculators.Util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.Toast;

import com.apps.financialcalculators.Adapter.DbAdapter;
import com.apps.financialcalculators.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers around DbAdapter and the "FINANCIAL_CALCULATORS" preferences file.
 */
public class DbUtil {
    static String syncFlagKey = "SYNC_FLAG";

    /**
     * Writes with commit(), which blocks until the value is on disk, and ignores its boolean
     * result. Mode 0 is the private mode.
     */
    public static void setSyncFlag(Context context, boolean syncFlag) {
        SharedPreferences.Editor edit = context.getSharedPreferences("FINANCIAL_CALCULATORS", 0).edit();
        edit.putBoolean(syncFlagKey, syncFlag);
        edit.commit();
    }

    public static String loadData(Context context, DbAdapter adapter, String str, String str2) {
        throw new UnsupportedOperationException("Method not decompiled: com.financial.calculator.DbUtil.m6287a(android.content.Context, com.financial.calculator.j, java.lang.String, java.lang.String):java.lang.String");
    }

    public static boolean storeData(Context context, DbAdapter adapter, String str, String str2) {
        throw new UnsupportedOperationException("Method not decompiled: com.financial.calculator.DbUtil.m6294b(android.content.Context, com.financial.calculator.j, java.lang.String, java.lang.String):boolean");
    }

    /**
     * Adds one HashMap per "calculator" row matching the where clause (its ? bound to args),
     * newest first, with the keys rowId, name, category, input (column symbol), note, dateLong and
     * date ("yyyy-MM-dd EEE HH:mm"). Opens the adapter when needed and closes it afterwards.
     */
    public static void insertRows(DbAdapter adapter, String where, List<Map<String, String>> list, String... args) {
        if (!adapter.isOpen()) {
            adapter.open();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd EEE HH:mm", Locale.US);
        Cursor cursor = adapter.queryCalculators(where, "date DESC", args);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            row.put("rowId", cursor.getString(cursor.getColumnIndexOrThrow("_id")));
            row.put("name", cursor.getString(cursor.getColumnIndexOrThrow("name")));
            row.put("category", cursor.getString(cursor.getColumnIndexOrThrow("category")));
            row.put("input", cursor.getString(cursor.getColumnIndexOrThrow("symbol")));
            row.put("note", cursor.getString(cursor.getColumnIndexOrThrow("note")));
            long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
            row.put("dateLong", "" + date);
            row.put("date", dateFormat.format(new Date(date)));
            list.add(row);
        }
        cursor.close();
        adapter.close();
    }

    /**
     * Builds one "calculator" row from the map keys "name", "input", "note", "dateLong" and
     * "rowId". It updates that row when mode is "edit" in any letter case and inserts a new row
     * otherwise. The user sees a long toast either way.
     */
    public static void saveCalculatorEntry(Context context, String mode, HashMap<String, String> hashMap) {
        String name = Util.trimIgnoringZero(hashMap.get("name"));
        String input = Util.trimIgnoringZero(hashMap.get("input"));
        String note = Util.trimIgnoringZero(hashMap.get("note"));
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        // A missing or unparsable dateLong falls back to the current time, so the date column is
        // always filled.
        long dateLong = Util.parseLongOrDefault(hashMap.get("dateLong"), timeInMillis);
        // When editing, the note is stored exactly as given, without trimming, so the user's
        // spacing is preserved.
        if ("edit".equalsIgnoreCase(mode) && hashMap != null) {
            note = hashMap.get("note");
        }
        DbAdapter adapter = new DbAdapter(context);
        if (!adapter.isOpen()) {
            adapter.open();
        }
        // Only name, input, note, the two timestamps and the empty strings are stored. All other
        // columns are written as "".
        ContentValues values = adapter.buildCalculatorValues(name, "", input, note, "", "", "", "", "", dateLong, timeInMillis, "");
        // A missing or unparsable id becomes -1. In insert mode this value is replaced by whatever
        // insert returns.
        long rowId = Util.parseIntOrDefault(hashMap.get("rowId"), -1);
        boolean updateById = false;
        if ("edit".equalsIgnoreCase(mode)) {
            updateById = adapter.updateById("calculator", rowId, values);
        } else {
            rowId = adapter.insert("calculator", values);
        }
        adapter.close();
        if ("edit".equalsIgnoreCase(mode) ? updateById : rowId > -1) {
            Toast.makeText(context, R.string.save_success_msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, R.string.save_fail_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the adapter, runs one statement (its ? bound to args) and closes it. Any Exception is printed and turned
     * into false rather than thrown, so the close still runs.
     */
    public static boolean executeStatement(DbAdapter adapter, String sql, Object... args) {
        adapter.open();
        boolean succeeded = true;
        try {
            adapter.execSql(sql, args);
        } catch (Exception e) {
            succeeded = false;
            e.printStackTrace();
        }
        adapter.close();
        return succeeded;
    }

    /**
     * Turns a comma-separated string into a quoted SQL list. Quotes are doubled before splitting.
     * For example, "a,O'Neil" becomes "'a', 'O''Neil'". Spaces next to commas are kept inside the
     * quotes. An empty input yields "''", and trailing commas add nothing because split drops
     * trailing empty pieces.
     */
    public static String toSqlInList(String values) {
        if (values.indexOf("'") != -1) {
            values = values.replace("'", "''");
        }
        String[] split = values.split(",");
        String sqlList = "";
        for (int i = 0; i < split.length; i++) {
            if ("".equals(sqlList)) {
                sqlList = "'" + split[i] + "'";
            } else {
                sqlList = sqlList + ", '" + split[i] + "'";
            }
        }
        return sqlList;
    }

    /**
     * Returns the non-null values of column, sorted ascending by that column. Only the first
     * occurrence of each value is kept, using an O(n²) contains check. Errors while reading are
     * printed, and the values gathered so far are returned.
     */
    public static List<String> queryDistinctColumn(DbAdapter adapter, String table, String where, String column) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (!adapter.isOpen()) {
            adapter.open();
        }
        Cursor cursor = adapter.queryTable(table, column, where, column + " ASC");
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(column);
                        do {
                            String value = cursor.getString(columnIndex);
                            if (value != null && !arrayList.contains(value)) {
                                arrayList.add(value);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    if (adapter.isOpen()) {
                        adapter.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }
}
