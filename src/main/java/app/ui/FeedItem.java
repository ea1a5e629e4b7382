package app.ui;

public class FeedItem {
}
