/*
 * Plain record of a centre's id, display name and sending token, all in public fields.
 */
package app.ui;

/** A centre a feed post can be sent to. */
public class FeedItem {
    public String id;
    public String name;
    /** The token a post to this centre is sent with; name is what the list shows. */
    public String loginName;
}
