/*
 * Public-field record. Unlike the single-centre card, it also carries labId, labName and labToken,
 * a count and a code, and its period's fromDate and toDate strings.
 */
package app.ui;

/**
 * A card of the multi-centre dashboard: a row of the local multicenterInsights table, with the
 * lab and token it reads its figures from.
 */
public class InsightItem {
    public int insightId;
    public int insightType;
    public int insightPosition;
    public int insightPreference;
    public int deptId;
    public int deptPosition;
    public int labId;
    public String labName;
    public String labToken;
    public String title;
    public int insightCount;
    public int code;
    public String fromDate;
    public String toDate;
}
