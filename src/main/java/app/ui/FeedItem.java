package app.ui;

/** A centre a feed post can be sent to. */
public class FeedItem {
    public String id;
    public String name;
}
