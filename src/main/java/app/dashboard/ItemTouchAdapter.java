package app.dashboard;

/**
 * An insight list that its cards can be dragged around in and swiped out of.
 */
public interface ItemTouchAdapter {

    /** The card at fromPosition was dragged one place to toPosition; true when it moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** The card at position was swiped away. */
    void onItemSwiped(int position);
}
