package app.dashboard;

/**
 * The screen that holds an insight list, handed to the list's adapter.
 */
public interface ItemTouchCallback {
}
