/*
 * Drives the calculator's main screen under Robolectric and checks the flow from inputs to
 * outputs. Four spinners, two size fields and a guardrails switch feed a material list shown in a
 * ViewSwitcher, and two buttons turn that list into email intents. A fresh activity is fully set
 * up before every test, and every input helper idles the main looper so the activity's reactions
 * have run before anything is asserted. Expected lines are rebuilt from the app's own string and
 * array resources, so the tests pin counts and model choices rather than wording.
 */
package co.ralnotra.scaffoldcalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so views and listeners exist
        // before any test touches them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void idle() {
        // Work the activity queues on the main looper, such as selection callbacks, runs only when
        // the looper is idled, so each helper below calls this before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void select(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    private void type(int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
        idle();
    }

    /**
     * Work level is selected last because typing a height rebuilds the work-level spinner and
     * resets it to its hint, which would undo an earlier selection.
     */
    private void fillIn(int frame, int braces, String width, String height, int workLevel) {
        select(R.id.spinnerFrames, frame);
        select(R.id.spinnerPlatforms, braces);
        type(R.id.wall_size_field, width);
        type(R.id.wall_height_field, height);
        select(R.id.spinnerWorkLevels, workLevel);
    }

    /**
     * Reads the rows the product list adapter currently holds, in display order, assuming each
     * item is a String.
     */
    private String[] list() {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.productList)).getAdapter();
        String[] lines = new String[adapter.getCount()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (String) adapter.getItem(i);
        }
        return lines;
    }

    /**
     * Builds a row in the form "Label: count x model", the format the tests expect the list to
     * use.
     */
    private String line(int label, int count, String model) {
        return activity.getString(label) + ": " + count + " x " + model;
    }

    private String model(int array, int index) {
        return activity.getResources().getStringArray(array)[index];
    }

    private boolean showsList() {
        return ((ViewSwitcher) activity.findViewById(R.id.displaySwitch)).getCurrentView() == activity.findViewById(R.id.productList);
    }

    private boolean buttonsEnabled() {
        return activity.findViewById(R.id.buttonQuote).isEnabled() && activity.findViewById(R.id.buttonEmail).isEnabled();
    }

    private Object selected(int spinnerId) {
        return ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
    }

    private void assertButtonsDisabled() {
        assertFalse(activity.findViewById(R.id.buttonQuote).isEnabled());
        assertFalse(activity.findViewById(R.id.buttonEmail).isEnabled());
    }

    /**
     * The reset state: each of the four spinners shows its hint as the selected item, the switcher
     * shows the info view rather than the list, and both email buttons are off.
     */
    private void assertHintsInfoAndDisabledButtons() {
        assertEquals(activity.getString(R.string.hintFrames), selected(R.id.spinnerFrames));
        assertEquals(activity.getString(R.string.hintBraces), selected(R.id.spinnerPlatforms));
        assertEquals(activity.getString(R.string.hintPlatforms), selected(R.id.spinnerDecks));
        assertEquals(activity.getString(R.string.hintDecks), selected(R.id.spinnerWorkLevels));
        assertFalse(showsList());
        assertButtonsDisabled();
    }

    @Test
    public void startShowsHintsInfoAndDisabledButtons() {
        assertHintsInfoAndDisabledButtons();
        // Guardrails start switched on, which is why full inputs produce eight list rows.
        assertTrue(((Switch) activity.findViewById(R.id.guardrailsSwitch)).isChecked());
    }

    @Test
    public void materialListCountsEveryPartAndEmptyFieldShowsInfo() {
        // Frame position 3, brace position 0, a 25 by 20 wall and work level 1 are the baseline
        // inputs that several tests reuse.
        fillIn(3, 0, "25", "20", 1);

        assertArrayEquals(new String[]{
                line(R.string.mail_frame, 16, model(R.array.frame_model, 3)),
                line(R.string.mail_brace, 24, model(R.array.brace_model, 0)),
                line(R.string.mail_decks, 18, model(R.array.platform_models, 0)),
                line(R.string.mail_ljacks, 8, "M-MBSJP24"),
                line(R.string.mail_gposts, 8, "M-MGPUSL"),
                line(R.string.mail_sguardrails, 12, model(R.array.side_guardrails_models, 0)),
                line(R.string.mail_eguardrails, 4, model(R.array.end_guardrails_models, 0)),
                line(R.string.mail_wattachment, 3, "M-MTWAK")}, list());
        // The deck spinner is never touched here; the activity picks position 2 itself from the
        // chosen frame.
        assertEquals(model(R.array.platforms, 2), selected(R.id.spinnerDecks));
        assertTrue(buttonsEnabled());
        assertTrue(showsList());

        // An empty width, and after that a non-numeric one, must both send the switcher back to
        // the info view, while a valid width restores the list.
        type(R.id.wall_size_field, "");
        assertFalse(showsList());
        assertButtonsDisabled();
        type(R.id.wall_size_field, "25");
        assertTrue(showsList());
        type(R.id.wall_size_field, "abc");
        assertFalse(showsList());
    }

    @Test
    public void workLevelsFollowHeightAndFrameAndResetToHint() {
        fillIn(3, 0, "25", "20", 1);
        // Each pair is a height and the array whose length, minus one, gives the work-level
        // spinner's expected item count, e.g. a height of 6 expects one item fewer than
        // decks_one_lvl holds.
        int[][] heightAndLevels = {
                {6, R.array.decks_one_lvl}, {12, R.array.decks_two_lvl}, {19, R.array.decks_three_lvl}, {20, R.array.decks}};
        for (int[] level : heightAndLevels) {
            type(R.id.wall_height_field, String.valueOf(level[0]));
            Spinner workLevels = activity.findViewById(R.id.spinnerWorkLevels);
            assertEquals(activity.getResources().getStringArray(level[1]).length - 1, workLevels.getAdapter().getCount());
            assertEquals(activity.getString(R.string.hintDecks), workLevels.getSelectedItem());
            // Any height change also resets the level to its hint and hides the list until a level
            // is picked again.
            assertFalse(showsList());
        }

        select(R.id.spinnerWorkLevels, 0);
        assertTrue(showsList());
        // Changing the frame must likewise drop the chosen level back to the hint and disable both
        // buttons.
        select(R.id.spinnerFrames, 1);
        assertEquals(activity.getString(R.string.hintDecks), selected(R.id.spinnerWorkLevels));
        assertFalse(showsList());
        assertButtonsDisabled();
    }

    @Test
    public void guardrailsSwitchDropsAndBringsBackGuardrailLines() {
        fillIn(3, 0, "25", "20", 1);
        Switch guardrails = activity.findViewById(R.id.guardrailsSwitch);

        // Turning guardrails off shrinks the list from eight rows to four and removes the
        // guard-post and wall-attachment lines from both emails.
        guardrails.performClick();
        idle();
        assertEquals(4, list().length);
        assertEquals(activity.getString(R.string.switchTextNo), guardrails.getText().toString());
        assertEquals(activity.getColor(R.color.colorSwitchTextOff), guardrails.getCurrentTextColor());
        for (int button : new int[]{R.id.buttonQuote, R.id.buttonEmail}) {
            String body = emailFromChooser(button).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
            assertFalse(body.contains(activity.getString(R.string.mail_gposts)));
            assertFalse(body.contains(activity.getString(R.string.mail_wattachment)));
        }

        guardrails.performClick();
        idle();
        // Switching back on must restore all eight rows, with the guard-post row again at index 4.
        assertEquals(8, list().length);
        assertEquals(line(R.string.mail_gposts, 8, "M-MGPUSL"), list()[4]);
        assertEquals(activity.getString(R.string.switchTextYes), guardrails.getText().toString());
        assertEquals(activity.getColor(R.color.colorSwitchTextOn), guardrails.getCurrentTextColor());
    }

    @Test
    public void resetFromOverflowMenuClearsEverything() {
        fillIn(3, 0, "25", "20", 1);

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        idle();

        assertEquals(activity.getString(R.string.reset_txt), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.wall_size_field)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.wall_height_field)).getText().toString());
        assertHintsInfoAndDisabledButtons();
    }

    @Test
    public void platformsPerLevelFollowFrameWidth() {
        // Each pair is a frame position and the deck position the activity should pick for it; the
        // deck row then counts 3 * (position + 1) * 2, e.g. frame 3 gives position 2 and 3 * 3 * 2
        // = 18, matching the baseline list.
        int[][] frameAndPosition = {{4, 0}, {5, 1}, {3, 2}};
        for (int[] frame : frameAndPosition) {
            fillIn(frame[0], 0, "25", "20", 1);
            assertEquals(model(R.array.platforms, frame[1]), selected(R.id.spinnerDecks));
            assertTrue(list()[2].startsWith(activity.getString(R.string.mail_decks) + ": " + 3 * (frame[1] + 1) * 2 + " x "));
        }
    }

    @Test
    public void narrowAndLowFramesTakeTheirOwnModels() {
        // Each pair is a brace position and the model index it should map to: braces 0, 1 and 2
        // select brace and platform models 3, 5 and 4.
        int[][] bracesAndModel = {{0, 3}, {1, 5}, {2, 4}};
        for (int[] braces : bracesAndModel) {
            // Frame 0 with a height of 9 and level 0 checks brace and side-guardrail models; side
            // guardrails use the brace position directly as their index.
            fillIn(0, braces[0], "25", "9", 0);
            assertTrue(list()[1].endsWith(model(R.array.brace_model, braces[1])));
            assertTrue(list()[5].endsWith(model(R.array.side_guardrails_models, braces[0])));
            fillIn(4, braces[0], "25", "20", 0);
            assertTrue(list()[2].endsWith(model(R.array.platform_models, braces[1])));
            // With frame 4, end guardrails use model index 2 for every brace choice; frame 5
            // switches to index 1.
            assertTrue(list()[6].endsWith(model(R.array.end_guardrails_models, 2)));
        }
        fillIn(5, 0, "25", "20", 0);
        assertTrue(list()[6].endsWith(model(R.array.end_guardrails_models, 1)));
    }

    @Test
    public void wallAttachmentsOnlyAboveThreeFrameWidths() {
        // At frame 3 and width 25, a height of 15 still gives zero wall attachments while 16 gives
        // three, so the threshold lies between them.
        fillIn(3, 0, "25", "15", 0);
        assertEquals(line(R.string.mail_wattachment, 0, "M-MTWAK"), list()[7]);
        fillIn(3, 0, "25", "16", 0);
        assertEquals(line(R.string.mail_wattachment, 3, "M-MTWAK"), list()[7]);
    }

    /**
     * Clicks a button and unwraps the email from the chooser it starts; getNextStartedActivity
     * consumes that intent, so each call sees the next one.
     */
    private Intent emailFromChooser(int buttonId) {
        activity.findViewById(buttonId).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.email_client), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void quoteEmailsEveryCountAndTheWallSize() {
        fillIn(3, 0, "25", "20", 1);

        Intent email = emailFromChooser(R.id.buttonQuote);

        // The quote goes to a fixed mailto recipient, and the subject is matched exactly, trailing
        // space included.
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("service@scaffold-supplier.example", email.getData().getSchemeSpecificPart());
        assertEquals("Example Scaffolding - Request a quote ", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body.startsWith(activity.getString(R.string.mail_message)));
        assertTrue(body.contains(activity.getString(R.string.mail_message4)));
        for (String line : list()) {
            // In the body the guard-post row is written without spaces around the x, e.g.
            // "8xM-MGPUSL", so the expected row is adjusted before the containment check.
            assertTrue(line, body.contains(line.replace(" x M-MGPUSL", "xM-MGPUSL")));
        }
        // Both emails end with the wall size in feet, width first, taken from the two fields as
        // typed.
        assertTrue(body.contains("(" + activity.getString(R.string.mail_wall_size) + ": 25 x 20 ft)"));
    }

    @Test
    public void shareEmailsTheListToNoOneYet() {
        fillIn(3, 0, "25", "20", 1);

        Intent email = emailFromChooser(R.id.buttonEmail);

        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The share email uses a bare "mailto:" so the user chooses the recipient in their mail
        // app.
        assertEquals("mailto:", email.getDataString());
        String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body.startsWith(activity.getString(R.string.mail_message_share)));
        assertTrue(body.contains(list()[0]));
        assertTrue(body.contains("(" + activity.getString(R.string.mail_wall_size) + ": 25 x 20 ft)"));
    }

    /**
     * Drives the drawer's settle animation by hand: each step advances the looper clock by 16 ms
     * and calls computeScroll, so 60 steps give 960 ms for a closing drawer to reach its final
     * state before isDrawerOpen is checked.
     */
    private DrawerLayout settledDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return drawer;
    }

    @Test
    public void drawerItemsOpenTheirAddressesAndCloseTheDrawer() {
        // Each entry pairs a navigation item with the address it should open; null marks the item
        // that sends a plain email through a chooser instead.
        Object[][] links = {
                {R.id.websiteLink, "https://www.scaffold-supplier.example"},
                {R.id.downloadCatalog, "https://www.scaffold-supplier.example/brochures/"},
                {R.id.visitYouTube, "https://www.youtube.com/channel/YOUTUBE_CHANNEL_ID"},
                {R.id.buttonInventory, "https://www.scaffold-supplier.example/minventory/"},
                {R.id.phoneNumber, "tel:15555550100"},
                {R.id.buttonEmail, null}};
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (Object[] link : links) {
            // The drawer is reopened without animation before every item, so each item must close
            // it again.
            drawer.openDrawer(GravityCompat.START, false);
            menu.performIdentifierAction((Integer) link[0], 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (link[1] == null) {
                Intent email = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, email.getAction());
                assertEquals("message/rfc822", email.getType());
                assertArrayEquals(new String[]{"service@scaffold-supplier.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
            } else if (((String) link[1]).startsWith("tel:")) {
                assertEquals(Intent.ACTION_DIAL, started.getAction());
                assertEquals(link[1], started.getDataString());
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
                assertEquals(link[1], started.getDataString());
            }
            assertFalse(settledDrawer().isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        // The first back press only closes the open drawer; the activity finishes only on the
        // second one.
        activity.onBackPressed();
        assertFalse(settledDrawer().isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
