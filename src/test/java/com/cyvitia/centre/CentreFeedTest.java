/*
 * Drives the centre feed under Robolectric: loading the list, adding a post with or without an
 * image, validation, a refused post, deleting, reading, recording a campaign push, and the
 * two-pane tablet layout. Tests open the feed as a logged-in user through feed(), which waits for
 * the asynchronous load. They then act on cards found by title and check the fake server's
 * "centreUpdates" collection through post(). Adding a post on a phone takes two taps: the first
 * moves the form to its confirm step and the second sends. The tablet form sends on one tap.
 */
package com.cyvitia.centre;

import static com.cyvitia.centre.Screens.fromDrawer;
import static com.cyvitia.centre.Screens.row;
import static com.cyvitia.centre.Screens.shown;
import static com.cyvitia.centre.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvitia.AddCentreFeedActivity;
import com.cyvitia.AppTestBase;
import com.cyvitia.DrawerOptionActivities.CentreFeedActivity;
import com.cyvitia.New_Tablet_Support.Centre_Feeds_Container;
import com.cyvitia.R;
import com.cyvitia.ReadCentreUpdates;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.billing.AddUpdateFragment;
import app.billing.CentreFeedFragment;
import app.billing.ReadCentreFeedFragment;

/** The centre feed, reached from the dashboard's drawer: its posts, adding, reading, deleting. */
@RunWith(RobolectricTestRunner.class)
public class CentreFeedTest extends AppTestBase {

    /**
     * Logs in, opens the drawer's centre updates item, and waits until the progress bar is gone
     * and the adapter is set, because the posts arrive asynchronously.
     */
    private static CentreFeedActivity feed(String user, String password) throws Exception {
        CentreFeedActivity feed = fromDrawer(user, password, R.id.CentreUpdates);
        waitUntil(() -> feed.progressBar.getVisibility() == View.GONE && feed.adapter != null);
        return feed;
    }

    /**
     * Returns the first stored post whose title matches. optString gives "" for a post without a
     * title, so such records are skipped rather than failing. Returns null when nothing matches,
     * which tests use to prove a post was not stored or was deleted.
     */
    private static JSONObject post(String title) {
        for (JSONObject p : server.store.list("centreUpdates")) if (p.optString("title").equals(title)) return p;
        return null;
    }

    @Test
    public void feedShowsTheCentresPostsNewestFirstWithoutDisabledOnes() throws Exception {
        CentreFeedActivity feed = feed("admin", "admin123");
        // Two posts come back, newest first, which the test name says excludes disabled ones.
        assertEquals(2, feed.updates.size());
        assertEquals("Fasting tests", feed.updates.get(0).title);
        assertEquals("Sunday timings", feed.updates.get(1).title);
        View card = row(feed.recyclerView, R.id.txtUpdatecentreTitl, "Fasting tests");
        assertEquals("City Diagnostics", text(card, R.id.txtOrgnameUpdate));
        // "null" stands for no image: the card hides its image
        assertFalse(shown(card, R.id.imgViewCentreUpdate));
        // An admin gets the new-update button, and the empty-feed layout stays hidden while posts
        // exist.
        assertTrue(shown(feed, R.id.fabNewUpdate));
        assertFalse(shown(feed, R.id.layoutNoUpdates));
    }

    @Test
    public void aDoctorWithoutFeedRightsSeesNoNewUpdateButton() throws Exception {
        // A doctor logged in as drmehta sees the same two posts but no button for adding one.
        CentreFeedActivity feed = feed("drmehta", "doctor123");
        assertFalse(shown(feed, R.id.fabNewUpdate));
        assertEquals(2, feed.updates.size());
    }

    @Test
    public void aNewPostWithAnImageIsStoredAndHeadsTheFeed() throws Exception {
        CentreFeedActivity feed = feed("admin", "admin123");
        feed.findViewById(R.id.fabNewUpdate).performClick();
        AddCentreFeedActivity add = follow(feed);
        ((EditText) add.findViewById(R.id.editTextUpdateTitle)).setText("New analyser");
        ((EditText) add.findViewById(R.id.editTextUpdateDescription)).setText("Results in two hours now.");
        // The warning layout picks the category, which is later stored as 4.
        add.findViewById(R.id.layoutWarning).performClick();
        // The gallery option of the upload dialog is tapped, and Screens.pickImage delivers a
        // picked image to the activity.
        add.findViewById(R.id.btnUploadImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryLayout).performClick();
        Screens.pickImage(add);
        // filePath holds "-" until the upload has finished and returned its path.
        waitUntil(() -> !add.filePath.equals("-"));
        assertEquals("Confirm Submit", add.submitButton.getText().toString());
        // the first tap confirms, the second posts
        add.submitButton.performClick();
        add.submitButton.performClick();
        // Posting is asynchronous. The test waits for both the stored post and the success dialog
        // with its close button.
        waitUntil(() -> post("New analyser") != null && ShadowDialog.getLatestDialog().findViewById(R.id.layoutclosedialog) != null);
        JSONObject stored = post("New analyser");
        assertEquals(4, stored.getInt("category"));
        // The post stores the path the upload returned, and that path also exists in the "uploads"
        // collection.
        assertEquals(add.filePath, stored.getString("imagePath"));
        assertNotNull(server.store.find("uploads", "filePath", stored.getString("imagePath")));
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutclosedialog).performClick();
        // Closing the success dialog starts the feed again, where the new post is first, timed
        // "moments ago", and shows its image.
        CentreFeedActivity again = follow(add);
        waitUntil(() -> again.adapter != null);
        assertEquals("New analyser", again.updates.get(0).title);
        assertEquals("moments ago", again.updates.get(0).time);
        assertTrue(shown(row(again.recyclerView, R.id.txtUpdatecentreTitl, "New analyser"), R.id.imgViewCentreUpdate));
    }

    @Test
    public void aPostNeedsTitleAndDescriptionAndBackLeavesTheConfirmStep() throws Exception {
        CentreFeedActivity feed = feed("admin", "admin123");
        feed.findViewById(R.id.fabNewUpdate).performClick();
        AddCentreFeedActivity add = follow(feed);
        // An empty submit marks both fields at once, so the user sees every missing input on one
        // tap.
        add.submitButton.performClick();
        assertEquals("Please enter title", add.titleEditText.getError().toString());
        assertEquals("Please enter description", add.descriptionEditText.getError().toString());
        add.titleEditText.setText("Holiday");
        add.descriptionEditText.setText("Closed on the 15th.");
        add.submitButton.performClick();
        // A valid submit only reaches stage 1, the confirm step. Back then returns to stage 0 and
        // resets the button text instead of leaving, and nothing is stored.
        assertEquals(1, add.submitStage);
        add.onBackPressed();
        assertEquals(0, add.submitStage);
        assertEquals("Confirm Submit", add.submitButton.getText().toString());
        assertFalse(add.isFinishing());
        assertNull(post("Holiday"));
    }

    @Test
    public void aRefusedPostOffersARetry() throws Exception {
        CentreFeedActivity feed = feed("admin", "admin123");
        feed.findViewById(R.id.fabNewUpdate).performClick();
        AddCentreFeedActivity add = follow(feed);
        add.titleEditText.setText("Holiday");
        add.descriptionEditText.setText("Closed on the 15th.");
        add.submitButton.performClick();
        // Clearing the server's sessions makes it refuse the second tap's post. The app then shows
        // a failure dialog with retry and close, and closing it leaves the form open.
        server.store.sessions.clear();
        add.submitButton.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.layoutretry) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertNull(post("Holiday"));
        failed.findViewById(R.id.layoutclose).performClick();
        assertFalse(failed.isShowing());
        assertFalse(add.isFinishing());
    }

    @Test
    public void aLongPressDeletesThePostOnTheServer() throws Exception {
        CentreFeedActivity feed = feed("admin", "admin123");
        View card = row(feed.recyclerView, R.id.txtUpdatecentreTitl, "Sunday timings");
        // A long press opens a dialog whose delete action removes the card from the list at once.
        // The server's delete is confirmed later by the toast, and only that post disappears from
        // the store.
        card.findViewById(R.id.card_view_centre).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDelete).performClick();
        assertEquals(1, feed.updates.size());
        waitUntil(() -> "Post deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(post("Sunday timings"));
        assertNotNull(post("Fasting tests"));
    }

    @Test
    public void aPostOpensToBeReadWithItsCategory() throws Exception {
        CentreFeedActivity feed = feed("admin", "admin123");
        // Tapping a card opens the read screen with the post's title, description and centre name.
        // The image area is hidden, and the category icon is built from R.drawable.ic_important.
        row(feed.recyclerView, R.id.txtUpdatecentreTitl, "Fasting tests").findViewById(R.id.card_view_centre).performClick();
        ReadCentreUpdates read = follow(feed);
        assertEquals("Fasting tests", text(read, R.id.txtShowTitle));
        assertEquals("Come fasting for 10 hours before lipid and sugar tests.", text(read, R.id.txtShowDesc));
        assertEquals("City Diagnostics", text(read, R.id.txtShoworg));
        assertFalse(shown(read, R.id.layoutImageview));
        assertEquals(R.drawable.ic_important, shadowOf(((android.widget.ImageView) read.findViewById(R.id.imgfeedsCategory)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anOpenedCampaignPushIsRecorded() throws Exception {
        // Logging in through the drawer first gives the app a session. The activity is then built
        // from an intent carrying the push's userType and relationId, and on setup it records both
        // in "campaignRelations".
        Screens.fromDrawer("admin", "admin123", R.id.CentreUpdates);
        Intent push = new Intent(Screens.app(), CentreFeedActivity.class).putExtra("userType", 2).putExtra("relationId", 77);
        Robolectric.buildActivity(CentreFeedActivity.class, push).setup();
        waitUntil(() -> server.store.find("campaignRelations", "relationId", 77) != null);
        assertEquals(2, server.store.find("campaignRelations", "relationId", 77).getInt("userType"));
    }

    /** On tablets the feed is the left pane and the post read is the right one. */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletShowsTheFirstPostBesideTheListAndPostsFromItsForm() throws Exception {
        // With the sw600dp-land qualifier the drawer item opens Centre_Feeds_Container instead.
        // Its right pane shows the first post once the read fragment has its title.
        Centre_Feeds_Container container = fromDrawer("admin", "admin123", R.id.CentreUpdates);
        waitUntil(() -> right(container) instanceof ReadCentreFeedFragment
                && ((ReadCentreFeedFragment) right(container)).title != null);
        View read = right(container).getView();
        assertEquals("Fasting tests", text(read, R.id.txtShowTitle));
        // Asking for a new update swaps the right pane for the add form. idle() commits that
        // fragment transaction before the pane is read.
        container.onNewUpdateRequested();
        idle();
        AddUpdateFragment form = (AddUpdateFragment) right(container);
        // The form checks in order, one tap per problem: first the title error, then a toast for
        // the missing category. Once the promo category is chosen, a single tap sends the post,
        // which is stored with category 3.
        form.submitButton.performClick();
        assertEquals("Please enter title", form.titleInput.getError().toString());
        form.titleInput.setText("Weekend camp");
        form.descriptionInput.setText("Free sugar tests on Saturday.");
        form.submitButton.performClick();
        assertEquals("Please select a category!", ShadowToast.getTextOfLatestToast());
        form.layoutPromo.performClick();
        form.submitButton.performClick();
        waitUntil(() -> post("Weekend camp") != null && ShadowDialog.getLatestDialog().findViewById(R.id.layoutclosedialog) != null);
        assertEquals(3, post("Weekend camp").getInt("category"));
        // Closing the success dialog makes the left list reload with the new post first.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutclosedialog).performClick();
        idle();
        CentreFeedFragment list = (CentreFeedFragment) container.getSupportFragmentManager().findFragmentById(R.id.leftFragmentContainer);
        waitUntil(() -> list.adapter != null);
        assertEquals("Weekend camp", list.centreUpdates.get(0).title);
    }

    /**
     * Runs the looper first so pending fragment transactions are committed, then returns whatever
     * fragment occupies the right container. The result may be null or of either type, so callers
     * check it with instanceof or a cast.
     */
    private static Fragment right(Centre_Feeds_Container container) {
        idle();
        return container.getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer);
    }
}
