/*
 * Builds text for a fixed-width printout in two string buffers, printBuffer and previewBuffer, and
 * every write path adds the same text to both. The constructor reads pageSize from the app's
 * shared preferences and derives lineWidth (31 by default, 47 for size 3) and the two half-widths
 * that all centring, wrapping and column math measure against. Free text goes through the wrap
 * methods, which split on newlines, centre or right-align each piece and recurse on overflow;
 * value pairs go through the two-column methods. Tabular records need configure first: it fixes
 * column widths and decides whether a record spreads over two or three printed rows, which
 * addGrouped and addGroupedSpaced apply before handing each row to addRows or wrapList. The
 * methods at the end forward to these under other names.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.util.AppUtils;

import java.util.ArrayList;

public class PageFormatter {
    /**
     * Index of the cell sized by wideColumnWidth; with the default 0 the first cell counts as wide
     * until configure sets it.
     */
    public int wideColumnIndex = 0;
    public int narrowColumnIndex = 0;
    public int shortColumnIndex = 0;
    public int rightAlignedColumnIndex = 0;
    public int columnsPerRow = 2;
    /**
     * Characters per printed line; the constructor replaces this default, and every wrap, pad and
     * column width is measured against it.
     */
    public int lineWidth = 50;
    public int leftWidth = 25;
    public int rightWidth = 25;
    public int columnCount = 0;
    public int columnWidth = 10;
    public int shortColumnWidth = 10;
    public int wideColumnWidth = 15;
    public int narrowColumnWidth = 15;
    public int rowCount = 2;
    /**
     * With previewBuffer, holds the output built so far; each append path extends both with the
     * same text, and init empties both.
     */
    public String printBuffer = "";
    public String previewBuffer = "";
    /**
     * Set only by addRows; wrapList writes nothing while it is false.
     */
    public boolean rowsWritten = false;
    /**
     * True when configure finds lineWidth / columns below minColumnWidth, which makes addGrouped
     * split a record over rowCount printed rows.
     */
    public boolean compact = false;
    public boolean oddColumns = false;
    public int minColumnWidth = 6;
    /**
     * Filler for padding and for blank wrap cells; wrapList treats a cell made only of it as
     * empty.
     */
    public char padChar = ' ';
    public int pageSize = 0;
    public Context context;
    public SharedPreferences prefs;

    public PageFormatter(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
        printBuffer = "";
        previewBuffer = "";
        compact = false;
        this.prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // A missing preference falls back to 2.
        pageSize = this.prefs.getInt("pageSize", 2);
        // Only 3 selects the wider base; 2 and any other value use 48. The cast drops the
        // fraction: 48 * 0.67 gives 32 and 72 * 0.67 gives 48.
        switch (pageSize) {
            case 2:
                lineWidth = (int) (48 * 0.67);
                break;
            case 3:
                lineWidth = (int) (72 * 0.67);
                break;
            default:
                lineWidth = (int) (48 * 0.67);
                break;
        }
        // One less than the scaled width, so lineWidth ends as 31 or 47.
        lineWidth--;
        if (lineWidth > 0) {
            // An odd width gives the extra character to the right half: 31 yields leftWidth 15 and
            // rightWidth 16.
            if (lineWidth % 2 == 0) {
                leftWidth = lineWidth / 2;
                rightWidth = lineWidth / 2;
            } else {
                leftWidth = (lineWidth - 1) / 2;
                rightWidth = lineWidth - leftWidth;
            }
        }
    }

    public void newLine() {
        printBuffer = printBuffer + "";
        previewBuffer = previewBuffer + "";
    }

    /**
     * Appends text unchanged, with no centring, wrapping or padding; null counts as empty and adds
     * nothing.
     */
    public void appendText(String text) {
        if (text == null) {
            text = "";
        }
        int textLength = text.length();
        if (textLength > 0) {
            printBuffer = printBuffer + text;
            previewBuffer = previewBuffer + text;
        }
    }

    /**
     * Centres text on lineWidth and hard-wraps anything longer. With newlines, an empty piece
     * calls newLine alone, and each later non-empty piece calls newLine before it is handled.
     * String.split drops trailing empty pieces, so trailing newlines add nothing.
     */
    public void addWrapped(String text, boolean startNewLine) {
        if (text == null) {
            text = "";
        }
        int textLength = text.length();
        if (textLength > 0) {
            if (startNewLine)
                newLine();

            if (text.contains("\n")) {
                final String[] split = text.split("\n");
                for (int i = 0; i < split.length; i++) {
                    if (split[i].length() == 0) {
                        newLine();
                    } else {
                        if (i != 0) {
                            newLine();
                        }
                        addWrapped(split[i], false);
                    }
                }
            } else {
                // Text exactly lineWidth long gets no padding.
                if (textLength != lineWidth) {
                    if (textLength < lineWidth) {
                        int padding = lineWidth - textLength;
                        // Only the left side is padded. A gap of 1 gets none, and an odd gap gets
                        // one less than half: with lineWidth 31 and 10 characters the gap is 21,
                        // so 9 pad characters go first.
                        if (padding != 1) {
                            final int odd = padding % 2;
                            final int half = padding / 2;
                            addPadding(odd != 0 ? half - 1 : half);
                        }
                    } else {
                        // The first lineWidth characters go out uncentred and the rest starts over
                        // with startNewLine true. A 40-character text at width 31 leaves 9
                        // characters, which are centred with 11 pad characters.
                        append2(text.substring(0, lineWidth));
                        addWrapped(text.substring(lineWidth), true);
                        return;
                    }
                }
                append2(text);
            }
        }
    }

    /**
     * Like addWrapped, but each character is counted as two columns, so a line holds at most half
     * of lineWidth characters.
     */
    public void addWrappedBreak(String text, boolean startNewLine) {
        if (text == null) {
            text = "";
        }
        // double-width text takes two columns per character
        int doubledLength = text.length() * 2;
        if (doubledLength > 0) {
            if (startNewLine)
                newLine();

            if (text.contains("\n")) {
                final String[] split = text.split("\n");
                for (int i = 0; i < split.length; i++) {
                    if (split[i].length() == 0) {
                        newLine();
                    } else {
                        if (i != 0) {
                            newLine();
                        }
                        addWrappedBreak(split[i], false);
                    }
                }
            } else {
                // With the constructor's odd widths, 31 or 47, a doubled length is even and never
                // matches.
                if (doubledLength != lineWidth) {
                    if (doubledLength < lineWidth) {
                        int padding = lineWidth - doubledLength;
                        // The gap is rounded down to even, halved, then halved again: 10
                        // characters at width 31 leave a gap of 11, which becomes 10, then 5, so 2
                        // pad characters are added.
                        if (padding != 1) {
                            int evenHalf = (padding % 2 != 0 ? padding - 1 : padding) / 2;
                            addPadding(evenHalf / 2);
                        }
                    } else {
                        // A line holds half of lineWidth rounded down to even, e.g. 15 characters
                        // at width 31.
                        int half = (lineWidth % 2 != 0 ? lineWidth - 1 : lineWidth) / 2;
                        String head = text.substring(0, half);
                        String rest = text.substring(half);
                        // break at the last space of the first part when the cut falls inside a word
                        if (!head.substring(head.length() - 1).equals(" ")) {
                            int lastIndexOfSpace = head.lastIndexOf(" ");
                            // With no space in the head, the word is cut at the limit. Otherwise a
                            // newline is inserted at that space and the text is fed back in, so
                            // the split branch writes both parts; the carried word joins the rest
                            // and may wrap again.
                            if (lastIndexOfSpace != -1) {
                                String firstLine = head.substring(0, lastIndexOfSpace);
                                String remainder = head.substring(lastIndexOfSpace + 1) + rest;
                                addWrappedBreak(firstLine + "\n" + remainder, false);
                                return;
                            }
                        }
                        append2(head);
                        addWrappedBreak(rest, true);
                        return;
                    }
                }
                append2(text);
            }
        }
    }

    /**
     * Right-aligns text on lineWidth: the whole gap goes before the text, so a 5-character amount
     * at width 31 gets 26 pad characters. Newline splitting and overflow work as in addWrapped.
     */
    public void addWrappedSpaced(String text, boolean startNewLine) {
        if (text == null) {
            text = "";
        }
        int textLength = text.length();
        if (textLength > 0) {
            if (startNewLine)
                newLine();

            if (text.contains("\n")) {
                final String[] split = text.split("\n");
                for (int i = 0; i < split.length; i++) {
                    if (split[i].length() == 0) {
                        newLine();
                    } else {
                        if (i != 0) {
                            newLine();
                        }
                        addWrappedSpaced(split[i], false);
                    }
                }
            } else {
                if (textLength != lineWidth) {
                    if (textLength < lineWidth) {
                        int padding = lineWidth - textLength;
                        // A gap of 1 is padded by 1 as well, so short text always ends at
                        // lineWidth.
                        if (padding != 1) {
                            addPadding(padding);
                        } else {
                            addPadding(1);
                        }
                    } else {
                        append2(text.substring(0, lineWidth));
                        addWrappedSpaced(text.substring(lineWidth), true);
                        return;
                    }
                }
                append2(text);
            }
        }
    }

    /**
     * Lays out a left and a right value within leftWidth and rightWidth, recursing to wrap
     * overflow onto later lines. Newlines become spaces first, so the contains check below always
     * passes. Neither argument may be null, since replaceAll is called on both. Two empty strings
     * write nothing.
     */
    public void addTwoColumns(String leftColumnText, String rightColumnText) {
        leftColumnText = leftColumnText.replaceAll("\n", " ");
        rightColumnText = rightColumnText.replaceAll("\n", " ");
        int leftColumnLen = leftColumnText.length();
        int rightColumnLen = rightColumnText.length();
        if (leftColumnLen > 0 || rightColumnLen > 0) {
            newLine();
            if (!leftColumnText.contains("\n") && !rightColumnText.contains("\n")) {
                String leftText = "";
                String rightText = "";
                String leftRemainText = "";
                String rightRemainText = "";
                String lineText = "";
                int i;
                // Both fit: the right value starts at column leftWidth; with leftWidth 15, "Total"
                // gets 10 pad characters before the right text.
                if (leftColumnLen <= leftWidth && rightColumnLen <= rightWidth) {
                    append2(leftColumnText);
                    addPadding(leftWidth - leftColumnLen);
                    append2(rightColumnText);
                    return;
                }
                if (leftColumnLen > leftWidth && rightColumnLen <= rightWidth) {
                    // A long left value with an empty right side is written whole on one line, not
                    // cut.
                    if (rightColumnLen == 0) {
                        append2(leftColumnText);
                    } else {
                        // The left head fills leftWidth and is followed by a fixed 12 spaces (not
                        // padChar), then the right value. The rest of the left value continues on
                        // later lines with an empty right side.
                        leftText = leftColumnText.substring(0, leftWidth);
                        leftRemainText = leftColumnText.substring(leftWidth);
                        rightText = rightColumnText;
                        lineText = leftText;
                        for (i = 0; i < 12; i++) {
                            lineText = lineText + " ";
                        }
                        lineText = lineText + rightText;
                        append2(lineText);
                        // A remainder of only spaces is dropped, which also ends the recursion.
                        if (leftRemainText.trim().length() != 0) {
                            addTwoColumns(leftRemainText, "");
                        }
                    }
                } else if (leftColumnLen <= leftWidth && rightColumnLen > rightWidth) {
                    // The right value is cut at rightWidth. Its rest continues under the right
                    // column on later lines, because addTwoColumns("", rest) pads the empty left
                    // side to leftWidth.
                    leftText = leftColumnText;
                    rightText = rightColumnText.substring(0, rightWidth);
                    rightRemainText = rightColumnText.substring(rightWidth);
                    append2(leftText);
                    addPadding(leftWidth - leftColumnLen);
                    append2(rightText);
                    if (rightRemainText.trim().length() != 0) {
                        addTwoColumns("", rightRemainText);
                    }
                } else if (leftColumnLen > leftWidth && rightColumnLen > rightWidth) {
                    // Both heads are joined with no gap, filling leftWidth plus rightWidth, which
                    // equals lineWidth with the constructor's widths; both remainders recurse
                    // together.
                    leftText = leftColumnText;
                    leftText = leftText.substring(0, leftWidth);
                    leftRemainText = leftColumnText.substring(leftWidth);
                    rightText = rightColumnText;
                    rightText = rightText.substring(0, rightWidth);
                    rightRemainText = rightColumnText.substring(rightWidth);
                    lineText = leftText;
                    lineText = lineText + rightText;
                    append2(lineText);
                    if (leftRemainText.trim().length() != 0 || rightRemainText.trim().length() != 0) {
                        addTwoColumns(leftRemainText, rightRemainText);
                    }
                }
            }
        }
    }

    /**
     * Same layout as addTwoColumns, except that a long left value beside a short right one is
     * followed by 22 spaces instead of 12. Continuation lines are written by addTwoColumns, so the
     * 22-space gap appears only on the first line.
     */
    public void addSpacedColumns(String leftColumnText, String rightColumnText) {
        leftColumnText = leftColumnText.replaceAll("\n", " ");
        rightColumnText = rightColumnText.replaceAll("\n", " ");
        int leftColumnLen = leftColumnText.length();
        int rightColumnLen = rightColumnText.length();
        if (leftColumnLen > 0 || rightColumnLen > 0) {
            newLine();
            if (!leftColumnText.contains("\n") && !rightColumnText.contains("\n")) {
                String leftText = "";
                String rightText = "";
                String leftRemainText = "";
                String rightRemainText = "";
                String lineText = "";
                if (leftColumnLen <= leftWidth && rightColumnLen <= rightWidth) {
                    append2(leftColumnText);
                    addPadding(leftWidth - leftColumnLen);
                    append2(rightColumnText);
                    return;
                }
                if (leftColumnLen > leftWidth && rightColumnLen <= rightWidth) {
                    if (rightColumnLen == 0) {
                        append2(leftColumnText);
                    } else {
                        leftText = leftColumnText.substring(0, leftWidth);
                        leftRemainText = leftColumnText.substring(leftWidth);
                        rightText = rightColumnText;
                        lineText = leftText;
                        for (int i = 0; i < 22; i++) {
                            lineText = lineText + " ";
                        }
                        lineText = lineText + rightText;
                        append2(lineText);
                        if (leftRemainText.trim().length() != 0) {
                            addTwoColumns(leftRemainText, "");
                        }
                    }
                } else if (leftColumnLen <= leftWidth && rightColumnLen > rightWidth) {
                    leftText = leftColumnText;
                    rightText = rightColumnText.substring(0, rightWidth);
                    rightRemainText = rightColumnText.substring(rightWidth);
                    append2(leftText);
                    addPadding(leftWidth - leftColumnLen);
                    append2(rightText);
                    if (rightRemainText.trim().length() != 0) {
                        addTwoColumns("", rightRemainText);
                    }
                } else if (leftColumnLen > leftWidth && rightColumnLen > rightWidth) {
                    leftText = leftColumnText;
                    leftText = leftText.substring(0, leftWidth);
                    leftRemainText = leftColumnText.substring(leftWidth);
                    rightText = rightColumnText;
                    rightText = rightText.substring(0, rightWidth);
                    rightRemainText = rightColumnText.substring(rightWidth);
                    lineText = leftText;
                    lineText = lineText + rightText;
                    append2(lineText);
                    if (leftRemainText.trim().length() != 0 || rightRemainText.trim().length() != 0) {
                        addTwoColumns(leftRemainText, rightRemainText);
                    }
                }
            }
        }
    }

    /**
     * Puts the left text at the margin and the right text flush against lineWidth: at width 31,
     * "Cash" and "100.00" get 21 pad characters between them. When the two together exceed
     * lineWidth, only the right text is written. Neither argument may be null.
     */
    public void addSplitLine(String leftColumnText, String rightColumnText) {
        leftColumnText = leftColumnText.replaceAll("\n", " ");
        rightColumnText = rightColumnText.replaceAll("\n", " ");
        int leftLen = leftColumnText.length();
        int rightLen = rightColumnText.length();
        if (leftLen > 0 || rightLen > 0) {
            newLine();
            if (!leftColumnText.contains("\n") && !rightColumnText.contains("\n")) {
                if (leftLen + rightLen <= lineWidth) {
                    append2(leftColumnText);
                    addPadding(lineWidth - (leftLen + rightLen));
                }
                append2(rightColumnText);
            }
        }
    }

    /**
     * Zero or a negative count writes nothing.
     */
    public final void addPadding(int count) {
        for (int j = 0; j < count; j++) {
            printBuffer = printBuffer + padChar;
            previewBuffer = previewBuffer + padChar;
        }
    }

    public void append2(String text) {
        printBuffer = printBuffer + text;
        previewBuffer = previewBuffer + text;
    }

    /**
     * Returns a rule of lineWidth dashes without writing it to the buffers.
     */
    public String buildDashLine() {
        String line = "";
        for (int i = 0; i < lineWidth; i++) {
            line = line + "-";
        }
        return line;
    }

    /**
     * Uses literal spaces rather than padChar, and is returned, not written.
     */
    public String buildBlankLine() {
        String line = "";
        for (int i = 0; i < lineWidth; i++) {
            line = line + " ";
        }
        return line;
    }

    /**
     * Sets the column widths that addGrouped and addGroupedSpaced use for later records. columns
     * must not be 0, since it divides lineWidth. When the even split is below minColumnWidth, a
     * record spreads over two or three printed rows. wideColumnWidth is sized so that one wide
     * cell plus columnsPerRow - 2 plain cells fill lineWidth, matching a first row of
     * columnsPerRow - 1 cells.
     */
    public void configure(int columns, int wideColumn, boolean isSubTitle, int narrowColumn, int shortColumn,
            int rightAlignedColumn) {
        columnCount = columns;
        wideColumnIndex = wideColumn;
        shortColumnIndex = shortColumn;
        rightAlignedColumnIndex = rightAlignedColumn;
        columnsPerRow = 5;
        // E.g. 4 columns at width 31 give 7 each: not compact, one printed row.
        columnWidth = lineWidth / columns;
        wideColumnWidth = columnWidth;
        compact = columnWidth < minColumnWidth;

        if (compact) {
            // columns no longer fit on one line: spread them over two or three rows
            oddColumns = false;
            if (columnCount % 2 != 0)
                oddColumns = true;
            // Cells per row for two rows: odd counts round up, even counts get one extra. 6
            // columns at width 31 give (6 + 2) / 2 = 4 per row, 31 / 4 = 7 wide, and a wide cell
            // of 31 - 2 * 7 = 17.
            int twoRowColumns = (oddColumns ? columnCount + 1 : columnCount + 2) / 2;
            int twoRowWidth = lineWidth / twoRowColumns;
            if (twoRowWidth < minColumnWidth) {
                rowCount = 3;
                // Each remainder of the count by 3 is raised so the division gives count / 3 + 1:
                // 12 columns become 15 / 3 = 5, and 11 become 12 / 3 = 4. With 12 columns at width
                // 31, columnWidth is 6 and the wide cell 31 - 3 * 6 = 13.
                int rounded = columnCount;
                if (rounded % 3 == 0) {
                    rounded += 3;
                } else if (rounded % 3 == 1) {
                    rounded += 2;
                }
                int threeRowColumns = (columnCount % 3 == 2 ? columnCount + 1 : rounded) / 3;
                columnsPerRow = threeRowColumns;
                columnWidth = lineWidth / threeRowColumns;
                wideColumnWidth = lineWidth - (threeRowColumns - 2) * columnWidth;
            } else {
                rowCount = 2;
                columnWidth = twoRowWidth;
                columnsPerRow = twoRowColumns;
                wideColumnWidth = lineWidth - (twoRowColumns - 2) * twoRowWidth;
            }
        } else {
            // Everything fits on one printed row.
            columnsPerRow = columnCount;
        }
        // A subtitle gives the narrow cell 3 characters and hands the rest of a plain cell to the
        // wide one. Otherwise the narrow index is 300, out of reach of any row with fewer cells.
        if (isSubTitle) {
            narrowColumnIndex = narrowColumn;
            narrowColumnWidth = 3;
            wideColumnWidth += columnWidth - 3;
        } else {
            narrowColumnIndex = 300;
        }
        shortColumnWidth = columnWidth;
        // Applies only when the short index falls within columnsPerRow and columns are wider than
        // 5. The wide cell takes three fifths of a column, rounded down: a 7-wide column moves 21
        // / 5 = 4, leaving the short cell 3.
        if (shortColumnIndex < columnsPerRow && columnWidth > 5) {
            int moved = columnWidth * 3 / 5;
            shortColumnWidth = columnWidth - moved;
            wideColumnWidth += moved;
        }
    }

    /**
     * Prints one record of columnCount cells using configure's layout. Nothing is printed while
     * columnCount is 0. In compact mode items must hold enough entries for every row's index
     * range. Other records go through wrapList, which carries long cells onto extra lines.
     */
    public void addGrouped(ArrayList<String> items) {
        if (columnCount == 0) {
            return;
        }
        if (compact) {
            int savedWidth;
            int savedShort;
            int savedRightAligned;
            if (rowCount == 2) {
                // The first printed row takes columnsPerRow - 1 cells, matching configure's sizing
                // with one wide cell; the second takes the rest. With 6 columns that is cells 0 to
                // 2, then 3 to 5.
                int firstRowSize = columnsPerRow - 1;
                ArrayList<String> firstRow = new ArrayList<>();
                ArrayList<String> secondRow = new ArrayList<>();
                for (int i = 0; i < firstRowSize; i++) {
                    firstRow.add(items.get(i));
                }
                for (int i = firstRowSize; i < columnCount; i++) {
                    secondRow.add(items.get(i));
                }
                addRows(firstRow);
                // Save the layout, then move the wide, narrow, short and chosen right-aligned
                // indices out of reach for the later row.
                savedWidth = columnWidth;
                int savedWide = wideColumnIndex;
                int savedNarrow = narrowColumnIndex;
                savedShort = shortColumnIndex;
                savedRightAligned = rightAlignedColumnIndex;
                wideColumnIndex = 100;
                narrowColumnIndex = 150;
                shortColumnIndex = 140;
                rightAlignedColumnIndex = 140;
                // Widens the second row's cells one step at a time, at most 7, while the row still
                // fits lineWidth. Three cells of 7 at width 31 grow to 10, since 11 * 3 = 33 is
                // too wide.
                for (int i = 0; i < 7; i++) {
                    if ((columnWidth + 1) * secondRow.size() <= lineWidth)
                        columnWidth++;
                }
                addRows(secondRow);
                // Wide and narrow indices are restored here; short, right-aligned and width are
                // restored after the branch.
                wideColumnIndex = savedWide;
                narrowColumnIndex = savedNarrow;
            } else if (rowCount == 3) {
                // Three rows: columnsPerRow - 1 cells, then columnsPerRow cells, then the rest. 12
                // columns with 5 per row give cells 0 to 3, 4 to 8 and 9 to 11.
                int firstRowSize = columnsPerRow - 1;
                int secondRowEnd = columnsPerRow + firstRowSize;
                ArrayList<String> firstRow = new ArrayList<>();
                ArrayList<String> secondRow = new ArrayList<>();
                ArrayList<String> thirdRow = new ArrayList<>();
                for (int i = 0; i < firstRowSize; i++) {
                    firstRow.add(items.get(i));
                }
                for (int i = firstRowSize; i < secondRowEnd; i++) {
                    secondRow.add(items.get(i));
                }
                for (int i = secondRowEnd; i < columnCount; i++) {
                    thirdRow.add(items.get(i));
                }
                addRows(firstRow);
                savedWidth = columnWidth;
                int savedWide = wideColumnIndex;
                int savedNarrow = narrowColumnIndex;
                savedShort = shortColumnIndex;
                savedRightAligned = rightAlignedColumnIndex;
                wideColumnIndex = 100;
                narrowColumnIndex = 150;
                shortColumnIndex = 150;
                rightAlignedColumnIndex = 150;
                if (secondRow.size() != columnsPerRow) {
                    if ((secondRow.size() * (columnWidth + 1)) <= lineWidth)
                        columnWidth++;

                    if ((secondRow.size() * (columnWidth + 2)) <= lineWidth)
                        columnWidth = columnWidth + 2;

                    if ((secondRow.size() * (columnWidth + 3)) <= lineWidth)
                        columnWidth = columnWidth + 3;

                }
                addRows(secondRow);
                // The third row starts from the saved width, not the second row's.
                columnWidth = savedWidth;
                // A shorter third row widens in steps of 1, 2 and 3 while it fits: 3 cells of 6 at
                // width 31 become 7, then 9, and stop since 3 * 12 = 36.
                if (thirdRow.size() != columnsPerRow) {
                    if ((thirdRow.size() * (columnWidth + 1)) <= lineWidth)
                        columnWidth++;

                    if ((thirdRow.size() * (columnWidth + 2)) <= lineWidth)
                        columnWidth = columnWidth + 2;

                    if ((thirdRow.size() * (columnWidth + 3)) <= lineWidth)
                        columnWidth = columnWidth + 3;

                }
                addRows(thirdRow);
                wideColumnIndex = savedWide;
                narrowColumnIndex = savedNarrow;
            } else {
                return;
            }
            // Restore the rest of configure's layout so the next record starts from it.
            shortColumnIndex = savedShort;
            rightAlignedColumnIndex = savedRightAligned;
            columnWidth = savedWidth;
        } else {
            wrapList(items);
        }
    }

    /**
     * Same split and widening as addGrouped. Only the non-compact path differs: it passes the
     * record straight to addRows, so long cells are cut to width rather than wrapped.
     */
    public void addGroupedSpaced(ArrayList<String> items) {
        if (columnCount == 0) {
            return;
        }
        if (compact) {
            int savedWidth;
            int savedShort;
            int savedRightAligned;
            if (rowCount == 2) {
                int firstRowSize = columnsPerRow - 1;
                ArrayList<String> firstRow = new ArrayList<>();
                ArrayList<String> secondRow = new ArrayList<>();
                for (int i = 0; i < firstRowSize; i++) {
                    firstRow.add(items.get(i));
                }
                for (int i = firstRowSize; i < columnCount; i++) {
                    secondRow.add(items.get(i));
                }
                addRows(firstRow);
                savedWidth = columnWidth;
                int savedWide = wideColumnIndex;
                int savedNarrow = narrowColumnIndex;
                savedShort = shortColumnIndex;
                savedRightAligned = rightAlignedColumnIndex;
                wideColumnIndex = 100;
                narrowColumnIndex = 150;
                shortColumnIndex = 140;
                rightAlignedColumnIndex = 140;
                // Same widening as addGrouped: up to 7 steps while the second row fits lineWidth.
                for (int i = 0; i < 7; i++) {
                    if ((columnWidth + 1) * secondRow.size() <= lineWidth)
                        columnWidth++;
                }
                addRows(secondRow);
                wideColumnIndex = savedWide;
                narrowColumnIndex = savedNarrow;
            } else if (rowCount == 3) {
                int firstRowSize = columnsPerRow - 1;
                int secondRowEnd = columnsPerRow + firstRowSize;
                ArrayList<String> firstRow = new ArrayList<>();
                ArrayList<String> secondRow = new ArrayList<>();
                ArrayList<String> thirdRow = new ArrayList<>();
                for (int i = 0; i < firstRowSize; i++) {
                    firstRow.add(items.get(i));
                }
                for (int i = firstRowSize; i < secondRowEnd; i++) {
                    secondRow.add(items.get(i));
                }
                for (int i = secondRowEnd; i < columnCount; i++) {
                    thirdRow.add(items.get(i));
                }
                addRows(firstRow);
                savedWidth = columnWidth;
                int savedWide = wideColumnIndex;
                int savedNarrow = narrowColumnIndex;
                savedShort = shortColumnIndex;
                savedRightAligned = rightAlignedColumnIndex;
                wideColumnIndex = 100;
                narrowColumnIndex = 150;
                shortColumnIndex = 150;
                rightAlignedColumnIndex = 150;
                if (secondRow.size() != columnsPerRow) {
                    if ((secondRow.size() * (columnWidth + 1)) <= lineWidth)
                        columnWidth++;

                    if ((secondRow.size() * (columnWidth + 2)) <= lineWidth)
                        columnWidth = columnWidth + 2;

                    if ((secondRow.size() * (columnWidth + 3)) <= lineWidth)
                        columnWidth = columnWidth + 3;

                }
                addRows(secondRow);
                columnWidth = savedWidth;
                if (thirdRow.size() != columnsPerRow) {
                    if ((thirdRow.size() * (columnWidth + 1)) <= lineWidth)
                        columnWidth++;

                    if ((thirdRow.size() * (columnWidth + 2)) <= lineWidth)
                        columnWidth = columnWidth + 2;

                    if ((thirdRow.size() * (columnWidth + 3)) <= lineWidth)
                        columnWidth = columnWidth + 3;

                }
                addRows(thirdRow);
                wideColumnIndex = savedWide;
                narrowColumnIndex = savedNarrow;
            } else {
                return;
            }
            shortColumnIndex = savedShort;
            rightAlignedColumnIndex = savedRightAligned;
            columnWidth = savedWidth;
        } else {
            // One printed line; padString truncates any cell longer than its width.
            addRows(items);
        }
    }

    /**
     * Writes one printed line per pass, then recurses on what is left of each cell. A cell that
     * fits is padded once and replaced by a blank of its width, so it shows empty on later lines.
     * A long cell breaks at its last space within the width, or is cut hard when it has none. A
     * plain cell of width 7 holding "Blue cotton shirt" prints "Blue" padded to 7, then "cotton ",
     * then "shirt" padded.
     */
    public final void wrapList(ArrayList<String> items) {
        ArrayList<String> pending = new ArrayList<>();
        String joined = "";
        for (int i = 0; i < items.size(); i++) {
            joined = joined + items.get(i);
        }
        pending.clear();
        // rowsWritten is set only by addRows, so nothing is written before addRows has run once on
        // this formatter; an empty list also stops here.
        boolean written = rowsWritten;
        char pad = padChar;
        int padCount = 0;
        for (int i = 0; i < joined.length(); i++) {
            if (joined.charAt(i) == pad)
                padCount++;

        }
        // stops once every remaining cell holds only padding
        if (written & padCount != joined.length()) {
            int filledCount = 0;
            boolean wrapPending = false;
            String line = "";
            for (int index = 0; index < items.size(); index++) {
                String str = items.get(index);
                // Plain cells past the first two drop every ".00" when columns are under 6 wide,
                // so "12.00" prints as "12".
                if (index > 1 && index != wideColumnIndex && columnWidth < 6) {
                    str = str.replaceAll("\\.00", "");
                }
                int width = columnWidth;
                boolean rightAlign = false;
                // Wide takes precedence over narrow and short here, while addRows checks narrow
                // first. Right alignment applies only to a cell with none of these widths.
                if (index == wideColumnIndex) {
                    width = wideColumnWidth;
                } else if (index == narrowColumnIndex) {
                    width = narrowColumnWidth;
                } else if (index == shortColumnIndex) {
                    width = shortColumnWidth;
                } else if (index == rightAlignedColumnIndex || index == columnCount - 1) {
                    rightAlign = true;
                }
                if (str.length() <= width) {
                    line = line + padString(str, width, rightAlign, true);
                    String blank = "";
                    for (int i1 = 0; i1 < width; i1++) {
                        blank = blank + padChar;
                    }
                    filledCount++;
                    pending.add(blank);
                } else {
                    String head = str.substring(0, width);
                    String rest = str.substring(width);
                    // Cut right after a space: the head prints as is and the rest carries over.
                    if (head.substring(head.length() - 1).equals(" ")) {
                        line = line + head;
                        pending.add(rest);
                    } else {
                        int lastIndexOfSpace = head.lastIndexOf(" ");
                        if (lastIndexOfSpace != -1) {
                            String fitted = head.substring(0, lastIndexOfSpace);
                            fitted.length();
                            line = line + fitted;
                            for (int i1 = 0; i1 < width - fitted.length(); i1++) {
                                line = line + padChar;
                            }
                            // The partial word cut at the limit moves to the next pass in front of
                            // the rest.
                            String carried = head.substring(lastIndexOfSpace + 1) + rest;
                            filledCount++;
                            pending.add(carried);
                        } else {
                            line = line + head;
                            pending.add(rest);
                        }
                    }
                    // Any overflowing cell forces another pass.
                    wrapPending = true;
                }
            }
            if (!line.equals("")) {
                newLine();
                append2(line);
            }
            String summary = pending + " " + filledCount;
            if (wrapPending) {
                wrapList(pending);
            }
        }
    }

    /**
     * Writes one printed line, with each cell padded or cut to its width by padString. A
     * left-aligned last cell gets no padding after it. An empty list writes nothing but still sets
     * rowsWritten.
     */
    public final void addRows(ArrayList<String> items) {
        rowsWritten = true;
        String line = "";
        for (int i = 0; i < items.size(); i++) {
            int width = columnWidth;
            boolean rightAlign = false;
            // Narrow is checked before wide, the reverse of wrapList.
            if (i == narrowColumnIndex) {
                width = narrowColumnWidth;
            } else if (i == wideColumnIndex) {
                width = wideColumnWidth;
            } else if (i == shortColumnIndex) {
                width = shortColumnWidth;
            } else if (i == rightAlignedColumnIndex || i == columnCount - 1) {
                rightAlign = true;
            }
            boolean padRight = rightAlign || i != items.size() - 1;
            String cell = padString(items.get(i), width, rightAlign, padRight);
            cell.length();
            line = line + cell;
        }
        if (!line.equals("")) {
            newLine();
            printBuffer = printBuffer + line;
            previewBuffer = previewBuffer + line;
        }
    }

    /**
     * Shorter text gets padChar before it when rightAlign is set, after it when only leftAlign is
     * set, and none otherwise; longer text is cut. At width 7, right-aligned "3.50" gets three pad
     * characters in front, and "Chocolate" becomes "Chocola".
     */
    public final String padString(String text, int width, boolean rightAlign, boolean leftAlign) {
        int length = text.length();
        if (length != width) {
            if (length < width) {
                int padding = width - length;
                if (rightAlign) {
                    String pad = "";
                    for (int i1 = 0; i1 < padding; i1++) {
                        pad = pad + padChar;
                    }
                    text = pad + text;
                } else if (leftAlign) {
                    for (int i1 = 0; i1 < padding; i1++) {
                        text = text + padChar;
                    }
                }
            } else {
                text = text.substring(0, width);
            }
        }
        return text;
    }

    // The same methods under the names other screens call them by.

    public String getDashedRow() {
        // A dash rule of lineWidth, the same string getSeparator returns.
        return buildDashLine();
    }

    public String getSeparator() {
        return buildDashLine();
    }

    /**
     * A line of lineWidth spaces, the same string pageEnd returns.
     */
    public String getFeedLines() {
        return buildBlankLine();
    }

    /**
     * Titles use the double-width wrap, so each character counts as two columns when centring and
     * breaking.
     */
    public void addTitle(String text, boolean startNewLine) {
        addWrappedBreak(text, startNewLine);
    }

    public void appendTitle(String text, boolean startNewLine) {
        addWrappedBreak(text, startNewLine);
    }

    /**
     * This two-argument form centres and wraps; the one-argument overload at the end appends text
     * as is.
     */
    public void addText(String text, boolean startNewLine) {
        addWrapped(text, startNewLine);
    }

    /**
     * Footers are centred and wrapped the same way as addText.
     */
    public void appendFooter(String text, boolean startNewLine) {
        addWrapped(text, startNewLine);
    }

    /**
     * Appended as is, without centring or wrapping.
     */
    public void addLine(String text) {
        appendText(text);
    }

    public void appendLine(String text) {
        appendText(text);
    }

    /**
     * Left text at the margin, right text flush against lineWidth; the left text is dropped when
     * both do not fit.
     */
    public void addRow(String leftColumnText, String rightColumnText) {
        addSplitLine(leftColumnText, rightColumnText);
    }

    public void appendItem(String leftColumnText, String rightColumnText) {
        addSplitLine(leftColumnText, rightColumnText);
    }

    /**
     * Forwards to addTwoColumns, which uses a 12-space gap when only the left value overflows.
     */
    public void addWrappedRowTwoInch(String leftColumnText, String rightColumnText) {
        addTwoColumns(leftColumnText, rightColumnText);
    }

    /**
     * Forwards to addSpacedColumns, which uses a 22-space gap on the first line instead.
     */
    public void addWrappedRowThreeInch(String leftColumnText, String rightColumnText) {
        addSpacedColumns(leftColumnText, rightColumnText);
    }

    /**
     * Amounts are right-aligned against lineWidth.
     */
    public void addAmountText(String text, boolean startNewLine) {
        addWrappedSpaced(text, startNewLine);
    }

    public void addWrappedLine(String text, boolean startNewLine) {
        addWrappedSpaced(text, startNewLine);
    }

    public void appendAmount(String text, boolean startNewLine) {
        addWrappedSpaced(text, startNewLine);
    }

    public void setColumnLayout(int columns, int wideColumn, boolean isSubTitle, int narrowColumn, int shortColumn,
            int rightAlignedColumn) {
        // columns must not be 0, since configure divides lineWidth by it.
        configure(columns, wideColumn, isSubTitle, narrowColumn, shortColumn, rightAlignedColumn);
    }

    /**
     * Goes through addGroupedSpaced, so outside compact mode long cells are cut, not wrapped.
     */
    public void appendRow(ArrayList<String> items) {
        addGroupedSpaced(items);
    }

    /** Starts a new label: both buffers empty. */
    public void init() {
        printBuffer = "";
        previewBuffer = "";
    }

    public String pageEnd() {
        return buildBlankLine();
    }

    /**
     * One-argument form: text appended as is, without centring.
     */
    public void addText(String text) {
        appendText(text);
    }
}
