// Stands in for the client library of the launcher's content service (CMS), com.amazon.kindle.cms.api
// (not served by any registry): the reader of the service's content, answered from the in-memory
// LocalContentService of the process.
package com.amazon.kindle.cms.api.consumer;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.amazon.kindle.cms.api.LocalContentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the launcher's carousel. Its columns are {@link LocalContentService#COLUMN_KEY},
 * {@link LocalContentService#COLUMN_COLLECTION} and {@link LocalContentService#COLUMN_LIBRARY}.
 */
public class CMSContentProvider {
    private static final List<String> COLUMNS = Arrays.asList(
            LocalContentService.COLUMN_KEY, LocalContentService.COLUMN_COLLECTION, LocalContentService.COLUMN_LIBRARY);
    /** One condition of a selection: a column compared with a bound argument. */
    private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\s+(LIKE|=)\\s+\\?\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern AND = Pattern.compile("\\s+AND\\s+", Pattern.CASE_INSENSITIVE);
    private static final Pattern SORT = Pattern.compile("\\s*(\\w+)(?:\\s+(ASC|DESC))?\\s*", Pattern.CASE_INSENSITIVE);

    public CMSContentProvider(Context context) throws ContentException {
        if (context == null) {
            throw new ContentException("The content service can't be reached without a context");
        }
    }

    /**
     * Queries the carousel, the newest entry first unless sorted.
     *
     * @param projection the columns to return; null for all
     * @param where a selection of conditions {@code column LIKE ?} or {@code column = ?} joined by AND; null for all
     *              rows. LIKE matches as in SQL: % any run of characters, _ one character, case ignored.
     * @param args the values of the ?s, in order
     * @param sort {@code column [ASC|DESC]}; null keeps the carousel's order
     * @param offset the number of matching rows to skip
     * @param limit the most rows to return; a negative limit returns all
     * @throws ContentException when a column is unknown, the selection or sort can't be read, or the service
     *         fails the query
     */
    public Cursor queryCarousel(String[] projection, String where, String[] args, String sort, int offset, int limit)
            throws ContentException {
        LocalContentService service = LocalContentService.get();
        service.calls.add("queryCarousel " + where + " " + Arrays.toString(args));
        if (service.failingCalls.contains("queryCarousel")) {
            throw new ContentException("The content service failed queryCarousel");
        }
        String[] columns = projection == null ? COLUMNS.toArray(new String[0]) : projection;
        for (String column : columns) {
            checkColumn(column);
        }
        if (offset < 0) {
            throw new ContentException("The offset can't be negative: " + offset);
        }

        List<Map<String, String>> rows = select(LocalContentService.get().getCarouselRows(), where,
                args == null ? new String[0] : args);
        sort(rows, sort);

        MatrixCursor cursor = new MatrixCursor(columns);
        int end = limit < 0 ? rows.size() : (int) Math.min(rows.size(), (long) offset + limit);
        for (int i = offset; i < end; i++) {
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                values[c] = rows.get(i).get(columns[c]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static List<Map<String, String>> select(List<Map<String, String>> rows, String where, String[] args)
            throws ContentException {
        if (where == null || where.trim().isEmpty()) {
            if (args.length > 0) {
                throw new ContentException(args.length + " arguments for no selection");
            }
            return rows;
        }
        String[] conditions = AND.split(where.trim());
        if (conditions.length != args.length) {
            throw new ContentException(conditions.length + " conditions in \"" + where + "\" but " + args.length
                    + " arguments");
        }
        List<Map<String, String>> selected = new ArrayList<>();
        for (Map<String, String> row : rows) {
            boolean matches = true;
            for (int i = 0; i < conditions.length && matches; i++) {
                Matcher condition = CONDITION.matcher(conditions[i]);
                if (!condition.matches()) {
                    throw new ContentException("Can't read the selection \"" + where + "\"");
                }
                String column = checkColumn(condition.group(1));
                String value = row.get(column);
                if (condition.group(2).equalsIgnoreCase("LIKE")) {
                    matches = value != null && args[i] != null && likePattern(args[i]).matcher(value).matches();
                } else {
                    matches = value != null && value.equals(args[i]);
                }
            }
            if (matches) {
                selected.add(row);
            }
        }
        return selected;
    }

    /**
     * @return a pattern matching what the LIKE pattern matches: % any run of characters, _ one character
     */
    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : like.toCharArray()) {
            if (c == '%' || c == '_') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '%' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    private static void sort(List<Map<String, String>> rows, String sort) throws ContentException {
        if (sort == null || sort.trim().isEmpty()) {
            return;
        }
        Matcher order = SORT.matcher(sort);
        if (!order.matches()) {
            throw new ContentException("Can't read the sort order \"" + sort + "\"");
        }
        final String column = checkColumn(order.group(1));
        Comparator<Map<String, String>> comparator = new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                String x = a.get(column);
                String y = b.get(column);
                return x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
            }
        };
        boolean descending = order.group(2) != null && order.group(2).toUpperCase(Locale.ROOT).equals("DESC");
        Collections.sort(rows, descending ? Collections.reverseOrder(comparator) : comparator);
    }

    private static String checkColumn(String column) throws ContentException {
        if (!COLUMNS.contains(column)) {
            throw new ContentException("The carousel has no column " + column);
        }
        return column;
    }
}
