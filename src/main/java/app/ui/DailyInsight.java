/*
 * Plain holder of one dashboard card's stored ids, type, position and preference, read and written
 * directly through its public fields.
 */
package app.ui;

/**
 * A card of the single-centre dashboard: a row of the local dashboardnew table. insightPosition
 * is the card's place in the list and the key its preferences are saved under.
 */
public class DailyInsight {
    public int insightId;
    public int insightType;
    public int insightPosition;
    public int insightPreference;
    public int insightDeptId;
}
